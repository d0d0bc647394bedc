/*
 * Runs a smoking simulation as a phase machine that moves from START through BURNING, HOLD and
 * BLOW to FINISH, driven by touch, the input level from getAverage and a sensor. A Handler reposts
 * TICK every 40 ms while tickRunning is set. Each tick updates weed temperature, smoke shift,
 * lighter angle and scale, and sounds, then redraws the surface. One-off animations run as
 * separate self-reposting messages. The moveTo*Phase methods set the state and reset the fields
 * the next phase reads. A background task fetches a flag and picks which ad view to add.
 */
package com.tormevel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.tormevel.mechanics.Lighter;
import com.tormevel.mechanics.Puff;
import com.tormevel.mechanics.device.Device;
import com.tormevel.mechanics.device.Device.Devices;
import com.tormevel.mechanics.weed.Weed;
import com.tormevel.mechanics.weed.Weed.Weeds;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class MainActivity extends BaseServiceActivity implements
		SensorEventListener {

	/**
	 * Step added to the device smoke shift per tick in moveSmokeUp until it reaches
	 * preferredSmokeShift.
	 */
	protected static final int SMOKE_SPEED = 5;
	/**
	 * Temperature drop per tick, both when the level is below the limit in BURNING and in each
	 * BURNING_OUT message.
	 */
	private static final int BURNING_OUT_SPEED = 15;
	/**
	 * Temperature rise per tick while the level is above microphoneLimit in BURNING.
	 */
	private static final int BURNING_SPEED = 10;
	/**
	 * Degrees the lighter fire turns per tick in setFireDegree before it is clamped to the target.
	 */
	public static final int CHANGE_ANGLE_VALUE = 50;
	/**
	 * Scale step per tick in setScale; the scale snaps to the target once it is closer than this.
	 */
	public static final float CHANGE_SCALE_VALUE = 0.3f;

	public static final boolean FREE_MODE = true;
	/**
	 * When set, the next onResume restarts from START and then clears the flag.
	 */
	public static boolean restartSmoking = false;

	/**
	 * Message codes for the one-off animations; each differs from TICK so handleMessage can tell
	 * them apart.
	 */
	private static final int BURNING_OUT = 2;
	private static final int PUFF_FIRE_OUT = 3;
	private static final int BLOWING = 4;
	private static final int PUFF_SMOKE_IN = 5;

	/**
	 * Declared in the order the handler advances through; only onSensorChanged returns from FINISH
	 * to START.
	 */
	public enum State {
		START, BURNING, HOLD, BLOW, FINISH;
	}

	private Handler handler;

	private SmokingSurfaceView surface;

	static final int TICK = 1;
	/**
	 * Milliseconds between reposted messages, so each loop runs about 25 times a second.
	 */
	static final int TICK_INTERVAL = 40;

	private View mainLayout;
	private Button menuButton;

	private ImageView userMessage;

	/**
	 * Input-level threshold, reloaded from Preferences on every resume; the ends of the burning
	 * phase and the blow count use it, and the burning exit uses half of it.
	 */
	private int microphoneLimit;

	/**
	 * Floor the temperature cools to during BURNING; it stays 0 unless the device has smoke, and
	 * then it is 40 below the peak.
	 */
	private int minimumBurningTemperature = 0;
	/**
	 * Highest temperature reached this round; a peak above 80 is one of the two ways to leave
	 * BURNING.
	 */
	private int maximumBurnedTemperature = 0;

	private Random random = new Random();

	/**
	 * True while the lighter flame is within 150 dp of the weed; only then can blowing raise the
	 * temperature from cold.
	 */
	private boolean ableToBurn = false;

	/**
	 * Targets that setFireDegree and setScale ease the lighter toward on each tick.
	 */
	private float preferredDegree = 0f;
	private float preferredScale = 1.0f;

	/**
	 * Set when the fire puff has faded out; HOLD waits for it before the inhale can start.
	 */
	private boolean burningFinished = false;
	private boolean soundBurningStarted = false;

	private boolean stemMoveStarted = false;
	private boolean stemMoveFinished = false;

	/**
	 * Keeps stopBurnSound from stopping the inhale loop while the PUFF_SMOKE_IN animation runs.
	 */
	private boolean isInhaleSoundShoudBe = false;

	/**
	 * Cleared in onDestroy; queued messages are then ignored and not reposted, which ends every
	 * loop.
	 */
	private boolean tickRunning = false;

	private float density;

	/**
	 * Latched once the smoke shift reaches 255, so moveSmokeUp stops running for the rest of the
	 * round.
	 */
	private boolean smokeFilledBong = false;

	/**
	 * SoundManager stream ids; 0 means no stream is playing.
	 */
	private int burningSoundId = 0;
	private int bubblingSoundId = 0;
	private int inhaleSoundId = 0;

	private int preferredSmokeShift = 0;

	/**
	 * Starts at 255 in moveToStartPhase and grows 10 per PUFF_SMOKE_IN message. It passes 510 on
	 * the 26th message (515), which ends the inhale.
	 */
	private int smokeInShift = 0;

	/**
	 * Guards against starting a second PUFF_SMOKE_IN chain while one is running.
	 */
	private boolean puffingOut = false;

	/**
	 * Rises by one on ticks above the limit and falls by one, never below 0, on other ticks.
	 * Reaching 11 starts the blowing animation.
	 */
	private int blowCount = 0;

	/**
	 * 0 means waiting for breath, 1 means the puff fades in and rises, 2 means it fades out while
	 * rising, and 3 means done.
	 */
	private int blowState = 0;

	private State state;
	private Device device;
	private Weed weed;
	private Lighter lighter;
	private Puff puff;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Stored in an inherited field for the accelerometer listener started in onResume.
		sensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		this.density = getResources().getDisplayMetrics().density;
		Log.i("density", density * 20 + "");

		this.mainLayout = this.findViewById(R.id.mainLayout);
		// Sounds are loaded before the tick loop starts, because the first tick may already play
		// them.
		SoundManager.initSounds(this);
		SoundManager.loadSounds();

		surface = (SmokingSurfaceView) findViewById(R.id.surface);

		menuButton = (Button) findViewById(R.id.menuButton);

		userMessage = (ImageView) findViewById(R.id.userMessage);

		mainLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// Returning true consumes the whole gesture, so MOVE and UP events for the same
				// touch keep arriving.
				processTouchEvents(event);

				return true;
			}
		});

		menuButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(MainActivity.this,
						MenuActivity.class), 100);
			}
		});

		mMainLinearLayout = (LinearLayout) findViewById(R.id.mainLayout);

		// Created here, but added to the layout only once the Download task has chosen between
		// this view and the web view.
		mAdView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		mWebView = new WebView(this);

		new Download().execute();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every loop checks tickRunning first, so once it is cleared no message reposts
				// itself.
				if (tickRunning) {

					Log.i("", "tick");

					if (msg.what == TICK) {

						// The temperature is passed as the sound volume, so the burning sound gets
						// louder as the weed heats.
						if (weed.getTemperature() > 0) {
							startBurnSound(weed.getTemperature());
						} else {
							stopBurnSound();
						}

						if (state == State.BURNING) {

							// The lighter turns and scales toward the touch only while it is close
							// and the level is above the limit. Otherwise it eases back to 0
							// degrees and scale 1.0.
							if (ableToBurn
									&& getAverage() > microphoneLimit) {

								setFireDegree();
								setScale();

							} else {
								preferredScale = 1.0f;
								preferredDegree = 0f;

								setFireDegree();
								setScale();
							}

							// The smoke climbs toward the target derived from the peak temperature
							// until the bong is full.
							if (device.isSmokeAvailable()
									&& !smokeFilledBong) {
								Log.i("", "preferredSmokeShift : "
										+ preferredSmokeShift);
								Log.i("",
										"device.getSmokeshift : "
												+ device.getSmokeShift());

								moveSmokeUp();

							}

							// go to next phase
							if ((maximumBurnedTemperature > 80 && weed
									.getTemperature() <= 0)
									|| (weed.getTemperature() >= 260 && getAverage() < (microphoneLimit / 2))) {

								// BURNING ends when either the peak was above 80 and the weed has
								// cooled to 0, or the weed is at 260 or more and the level is
								// under half the limit; with a limit of 40 that means below 20. A
								// device with smoke also has to wait until its smoke shift reaches
								// 255.
								if (!device.isSmokeAvailable()
										|| device.getSmokeShift() >= 255) {

									Log.i("",
											"device.getSmokeShift() "
													+ device.getSmokeShift());
									// The state changes here, so this branch and its single
									// BURNING_OUT chain start only once per round.
									moveToHoldPhase();

									Message burningOutMessage = new Message();
									burningOutMessage.what = BURNING_OUT;
									handler.sendMessageDelayed(
											burningOutMessage, TICK_INTERVAL);
								}
							} else {

								// Temperature moves only while the lighter is close or the weed is
								// already hot, so a cold weed stays cold.
								if (ableToBurn || weed.getTemperature() > 0) {
									// increase or decrease temperature
									if (getAverage() > microphoneLimit) {
										// Each loud tick adds 10, so 26 loud ticks take a weed
										// from 0 to 260, which meets the hot exit.
										int newTemp = weed.getTemperature()
												+ BURNING_SPEED;
										weed.setTemperature(newTemp);
										maximumBurnedTemperature = newTemp > maximumBurnedTemperature ? newTemp
												: maximumBurnedTemperature;

										if (device.isSmokeAvailable()) {
											preferredSmokeShift = maximumBurnedTemperature > 255 ? 255
													: maximumBurnedTemperature;
											device.getSmoke().setAlpha(255);
											// The cooling floor trails the peak by 40; for example
											// a peak of 200 lets the temperature fall to 160 and
											// no lower.
											minimumBurningTemperature = maximumBurnedTemperature - 40;
										}

									} else {
										// Drops 15 per quiet tick but never below
										// minimumBurningTemperature.
										int newTemp = weed.getTemperature()
												- BURNING_OUT_SPEED;
										if (newTemp < minimumBurningTemperature)
											newTemp = minimumBurningTemperature;

										weed.setTemperature(newTemp);
									}
								}
							}

							// Runs every BURNING tick, so the random jitter in
							// setBurningImageAlpha makes the glow flicker.
							setBurningImageAlpha();
						}

						if (state == State.HOLD) {
							if (device.isSmokeAvailable()) {
								// The inhale starts only after the fire puff has faded, the stem
								// has finished sliding and the level is above the limit.
								// puffingOut stops a second chain from starting.
								if (burningFinished
										&& getAverage() > microphoneLimit
										&& !puffingOut
										&& stemMoveFinished) {
									puffingOut = true;

									Message smokeInMessage = new Message();
									smokeInMessage.what = PUFF_SMOKE_IN;
									handler.sendMessageDelayed(smokeInMessage,
											TICK_INTERVAL);
								} else if (stemMoveStarted) {
									// The stem slides 3 dp per tick until it reaches 10 dp, which
									// takes four steps; the next tick marks the slide finished.
									if (device.getStemShift().y < 10 * density)
										device.getStemShift().y += 3 * density;
									else {
										stemMoveStarted = false;
										stemMoveFinished = true;
									}
								}
							} else {
								// A device without smoke skips the inhale and goes from HOLD to
								// BLOW on the first HOLD tick.
								moveToBlowPhase();
							}
						}

						if (state == State.BLOW) {

							if (blowState == 0 && state == State.BLOW) {
								if (getAverage() > microphoneLimit) {
									blowCount++;
								} else {
									blowCount = blowCount > 0 ? blowCount - 1
											: 0;
								}

								// The puff is reset to the top and made transparent so the BLOWING
								// animation starts from a known point.
								if (blowCount > 10) {
									blowState = 1;
									userMessage.setVisibility(View.GONE);
									puff.getUserShift().y = 0f;
									puff.setUserAlpha(0);
									Message smokeOutMessage = new Message();
									smokeOutMessage.what = BLOWING;
									handler.sendMessageDelayed(
											smokeOutMessage, TICK_INTERVAL);
								}
							}

						}

						// Only TICK reposts itself here; the other codes keep their own chains, so
						// the main loop is never doubled.
						super.handleMessage(msg);
						Message message = new Message();
						message.what = TICK;
						handler.sendMessageDelayed(message, TICK_INTERVAL);

						surface.performDraw();
					}

					// Once the weed is over 255, it is first clamped to 255 without subtracting;
					// after that it loses 15 per message. From 255 it reaches 0 after 17 more
					// messages, cross-fading the fresh picture into the burned one.
					if (msg.what == BURNING_OUT
							&& (state == State.BURNING || state == State.HOLD
									|| state == State.BLOW || state == State.FINISH)) {
						int newTemp = weed.getTemperature();
						if (newTemp > 255)
							newTemp = 255;
						else
							newTemp -= BURNING_OUT_SPEED;

						weed.setTemperature(newTemp);

						if (newTemp > 0) {

							setBurningImageAlpha();

							weed.getPictureBurned().setAlpha(255 - newTemp);
							weed.getPicture().setAlpha(newTemp);

							Message burnMessage = new Message();
							burnMessage.what = BURNING_OUT;
							handler.sendMessageDelayed(burnMessage,
									TICK_INTERVAL);
						} else {
							// When the weed is out, the fire puff takes over at the weed's bounds
							// and the PUFF_FIRE_OUT chain starts.
							weed.getPictureBurned().setAlpha(255);

							puff.getFire().setBounds(
									weed.getPicture().copyBounds());
							puff.getFire().setAlpha(255);

							weed.getPictureBurning().setAlpha(0);
							puff.getFireShift().y = 0;

							Message burnMessage = new Message();
							burnMessage.what = PUFF_FIRE_OUT;
							handler.sendMessageDelayed(burnMessage,
									TICK_INTERVAL);

						}
					}

					if (msg.what == PUFF_SMOKE_IN) {
						// The state is HOLD here, so startBurnSound only starts the inhale loop,
						// and only on a bong.
						startBurnSound(200);
						isInhaleSoundShoudBe = true;
						smokeInShift += 10;
						Log.i("", "deviceSmokeAlpha :" + smokeInShift);
						device.setSmokeShift(smokeInShift);

						if (smokeInShift > 510) {
							moveToBlowPhase();
							isInhaleSoundShoudBe = false;
							puffingOut = false;
						} else {
							Message smokeOutMessage = new Message();
							smokeOutMessage.what = PUFF_SMOKE_IN;
							handler.sendMessageDelayed(smokeOutMessage,
									TICK_INTERVAL);
						}
					}

					if (msg.what == PUFF_FIRE_OUT
							&& (state == State.BURNING || state == State.HOLD
									|| state == State.BLOW || state == State.FINISH)) {
						// The fire puff rises 2.5 dp per message until it is 40 dp up, which takes
						// 16 messages. Its alpha is 255 plus the offset in dp, so after 4 messages
						// it is 245.
						if (puff.getFireShift().y > -40 * density) {
							puff.getFireShift().y -= 2.5f * density;
							int alpha = (int) (puff.getFireShift().y / density);
							puff.getFire().setAlpha(255 + alpha);
							puff.setUserAlpha(0);

							Message fireBurnsOutMessage = new Message();
							fireBurnsOutMessage.what = PUFF_FIRE_OUT;
							handler.sendMessageDelayed(fireBurnsOutMessage,
									TICK_INTERVAL);
						} else {
							puff.getFire().setAlpha(0);

							burningFinished = true;
						}
					}

					if (msg.what == BLOWING) {
						if (blowState == 1) {
							// The user puff fades in by 15 per message, up to 230, and rises 8 px
							// per message; it passes -300 after 38 messages.
							int alpha = puff.getUserAlpha() + 15;
							puff.setUserAlpha(alpha >= 230 ? 230 : alpha);
							puff.getUser().setAlpha(puff.getUserAlpha());

							PointF userShift = puff.getUserShift();
							userShift.y -= 8;

							if (userShift.y < -300) {
								blowState = 2;
							}

							Message blowingMessage = new Message();
							blowingMessage.what = BLOWING;
							handler.sendMessageDelayed(blowingMessage, TICK_INTERVAL);
						} else if (blowState == 2) {
							// Fading from 230 by 15 reaches 0 or below after 16 messages; the next
							// BLOWING message then ends the round.
							int alpha = puff.getUserAlpha() - 15;
							puff.setUserAlpha(alpha <= 0 ? 0 : alpha);
							puff.getUser().setAlpha(puff.getUserAlpha());

							PointF userShift = puff.getUserShift();
							userShift.y -= 8;

							if (alpha <= 0) {
								blowState = 3;
							}

							Message blowingMessage = new Message();
							blowingMessage.what = BLOWING;
							handler.sendMessageDelayed(blowingMessage, TICK_INTERVAL);
						} else {
							puff.getUser().setAlpha(0);
							moveToFinalPhase();
						}
					}
				}
			}

			// Snaps to the target when within SMOKE_SPEED and otherwise steps up by it; for
			// example, a shift of 252 with a target of 255 snaps to 255.
			private void moveSmokeUp() {
				if (device.getSmokeShift() >= preferredSmokeShift
						- SMOKE_SPEED)
					device.setSmokeShift(preferredSmokeShift);
				else {
					device.setSmokeShift(device.getSmokeShift()
							+ SMOKE_SPEED);
				}
				if (device.getSmokeShift() >= 255) {
					smokeFilledBong = true;
				}
			};

		};

		// The first TICK is delayed, so moveToStartPhase below has set state and the game objects
		// before the handler reads them.
		this.tickRunning = true;
		Message message = new Message();
		message.what = TICK;
		handler.sendMessageDelayed(message, TICK_INTERVAL);

		moveToStartPhase();
	}

	/**
	 * Outside BURNING and HOLD this does nothing. The first BURNING call starts looping streams,
	 * and later calls only change their volume. The extra bubbling stream plays only for BONG and
	 * BUBBLER devices.
	 */
	private void startBurnSound(int volume) {
		// burning sound
		if (!soundBurningStarted && state == State.BURNING) {
			soundBurningStarted = true;
			burningSoundId = SoundManager.playSound(2, -1, 1.0f, volume);
			if (device.getType() == Devices.BONG
					|| device.getType() == Devices.BUBBLER)
				bubblingSoundId = SoundManager.playSound(3, -1, 1.0f, volume);
		} else if (state == State.BURNING) {
			SoundManager.setVolume(burningSoundId, volume);
			if (device.getType() == Devices.BONG
					|| device.getType() == Devices.BUBBLER)
				SoundManager.setVolume(bubblingSoundId, volume);
		}

		// Bong inhale
		if (state == State.HOLD && device.getType() == Devices.BONG
				&& inhaleSoundId == 0) {
			// Checking for id 0 starts the inhale loop only once, although HOLD calls this on
			// every tick.
			inhaleSoundId = SoundManager.playSound(4, -1, 1.0f, volume);
		}
	}

	private void stopBurnSound() {
		// stop burning sound
		if (soundBurningStarted && burningSoundId != 0) {
			soundBurningStarted = false;
			SoundManager.stopSound(burningSoundId);
			burningSoundId = 0;
			if ((device.getType() == Devices.BONG && bubblingSoundId != 0)
					|| device.getType() == Devices.BUBBLER) {
				SoundManager.stopSound(bubblingSoundId);
				bubblingSoundId = 0;
			}
		}

		// While the inhale animation runs, isInhaleSoundShoudBe keeps the inhale loop playing
		// through the per-tick calls here.
		if (inhaleSoundId != 0 && device.getType() == Devices.BONG
				&& !isInhaleSoundShoudBe) {
			SoundManager.stopSound(inhaleSoundId);
			inhaleSoundId = 0;
		}
	}

	@Override
	protected void onResume() {
		// The threshold is re-read on every resume, so a change made in the menu takes effect on
		// return.
		microphoneLimit = Preferences.getMicrophoneLimit();
		menuButton.setVisibility(View.VISIBLE);

		if (restartSmoking) {
			moveToStartPhase();
			restartSmoking = false;
		}

		startAccelerometerListener();
		startListenToMicrophone();

		super.onResume();
	}

	@Override
	protected void onPause() {
		// Listeners stop while paused; the tick loop keeps running, because only onDestroy clears
		// tickRunning.
		stopAllListeners();
		menuButton.setVisibility(View.INVISIBLE);
		super.onPause();
	}

	private void setBurningImageAlpha() {

		int temp = weed.getTemperature();
		temp = temp <= 0 ? 0 : temp;
		temp = temp >= 255 ? 255 : temp;
		// Clamps the temperature to 0..255 and adds a random offset from -10 to 9; for example 100
		// gives 90 to 109. A cold weed stays fully transparent.
		int alpha = temp == 0 ? 0 : temp + (random.nextInt(20) - 10);
		alpha = alpha < 0 ? 0 : alpha;
		alpha = alpha > 255 ? 255 : alpha;
		weed.getPictureBurning().setAlpha(alpha);
	}

	private void processTouchEvents(MotionEvent event) {
		switch (state) {
		case START:
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				// While the finger is down, the weed picture hangs with its bottom centre at the
				// finger.
				int touchX = (int) event.getX();
				int touchY = (int) event.getY();

				int weedWidth = (int) (device.getWeedSize() * density);
				int weedHeight = (int) (device.getWeedSize() * density);
				Rect weedBounds = new Rect(touchX - weedWidth / 2, touchY
						- weedHeight, weedWidth / 2 + touchX, touchY);
				weed.getPicture().setBounds(weedBounds);
				weed.getPicture().setAlpha(255);
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				int touchX = (int) event.getX();
				int touchY = (int) event.getY();

				int width = (int) (device.getWeedSize() * density);
				int height = (int) (device.getWeedSize() * density);

				// On release the weed snaps into the device when both the finger x and the
				// picture's centre y are within 50 raw pixels of the weed position; otherwise it
				// is hidden.
				if ((Math.abs(device.getWeedPosition().x - touchX) < 50)
						& Math.abs((device.getWeedPosition().y - (touchY - height / 2))) < 50) {

					Rect bounds = new Rect(device.getWeedPosition().x - width
							/ 2, device.getWeedPosition().y - height / 2,
							device.getWeedPosition().x + width / 2,
							device.getWeedPosition().y + height / 2);
					weed.getPicture().setBounds(bounds);
					weed.getPictureBurned().setBounds(bounds);
					weed.getPictureBurning().setBounds(bounds);

					moveToBurningPhase();
				} else {
					weed.getPicture().setAlpha(0);
				}
			}
			break;

		case BURNING:
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				SoundManager.playSound(1, 0, 1, 255);

			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				lighter.getLighter().setAlpha(255);
				lighter.getFire().setAlpha(255);

				// The lighter is drawn 50 dp left of and 100 dp above the finger, and the flame
				// point is offset from that corner.
				int startX = (int) (event.getX() - 50 * density);
				int startY = (int) (event.getY() - 100 * density);

				lighter.getDrawPosition().set(startX, startY);

				lighter.setRightHand(startX >= device.getWeedPosition().x);

				Point weedPoint = new Point(device.getWeedPosition().x,
						device.getWeedPosition().y);
				Point finger = new Point(lighter.getFirePosition().x + startX,
						lighter.getFirePosition().y + startY);

				float angle = calcAngle(weedPoint, finger);
				// A distance of 130 dp gives scale 1.0, so a flame nearer the weed draws the
				// lighter smaller.
				float scale = calcLength(weedPoint, finger)
						/ (130 * density);

				boolean ableToBurn = calcLength(weedPoint, finger) < 150 * density;

				if (ableToBurn) {
					// A flame straight below the weed has an angle of 180, so the target is 360;
					// setFireDegree wraps targets into the range 0 to 360.
					preferredDegree = 180f + angle;
					preferredScale = scale;
				} else {
					preferredDegree = 0f;
					preferredScale = 1.0f;
				}

				this.ableToBurn = ableToBurn;
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				lighter.getLighter().setAlpha(0);
				lighter.getFire().setAlpha(0);
				ableToBurn = false;
			}
			break;

		case HOLD:
			if (device.isSmokeAvailable()) {
				int touchX = (int) event.getX();
				int touchY = (int) event.getY();

				// Any touch action inside the stem bounds starts the slide, which the HOLD tick
				// then animates.
				if (device.getStemBounds().contains(touchX, touchY)) {
					stemMoveStarted = true;
				}
			}
			break;

		default:
			break;
		}

	}

	private void moveToStartPhase() {
		state = State.START;
		userMessage.setVisibility(View.GONE);

		// Reloads the chosen device, weed, lighter and puff, and resets every per-round flag
		// before the next tick reads them.
		device = GlobalData.getDevice(this,
				Devices.getByName(Preferences.getDevice()));

		weed = GlobalData.getWeed(this,
				Weeds.getByName(Preferences.getWeed()));

		lighter = GlobalData.getLighter(this, density);

		puff = GlobalData.getPuff(this);

		burningFinished = false;

		stemMoveStarted = false;
		stemMoveFinished = false;

		smokeFilledBong = false;

		device.setSmokeShift(0);
		preferredSmokeShift = 0;

		if (device.isSmokeAvailable()) {
			device.getSmoke().setAlpha(0);
			device.getStem().setAlpha(255);
		}

		weed.setTemperature(0);
		weed.getPicture().setAlpha(0);
		weed.getPictureBurned().setAlpha(0);
		weed.getPictureBurning().setAlpha(0);

		lighter.getLighter().setAlpha(0);

		puff.getFire().setAlpha(0);
		puff.getUser().setAlpha(0);

		device.setStemShift(new PointF(0, 0));

		minimumBurningTemperature = 0;
		maximumBurnedTemperature = 0;
		// Starting at 255 means the inhale animation runs 26 messages before it passes 510.
		smokeInShift = 255;

		surface.setDevice(device);
		surface.setWeed(weed);
		surface.setLighter(lighter);
		surface.setPuff(puff);

		mainLayout.invalidate();

		mainLayout.getViewTreeObserver().addOnPreDrawListener(
				new OnPreDrawListener() {

					// Sizing waits for the first pre-draw, when the surface has been measured; the
					// listener then removes itself so it runs only once per restart.
					public boolean onPreDraw() {
						int width = surface.getMeasuredWidth();
						int height = surface.getMeasuredHeight();

						device.adjustCoordinatesAndSize(width, height, density);

						if (device.isSmokeAvailable()) {
							device.getSmoke().setAlpha(0);
							device.getStem().setAlpha(255);
						}

						surface.setBackgroudImage(device.getPicture(), width,
								height);

						puff.getUser().setBounds(0, 0, width, height + 400);

						mainLayout.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						return true;
					}
				});
	}

	private void moveToBurningPhase() {
		state = State.BURNING;
		// Clears any reach left from an earlier touch, so burning needs a fresh lighter placement.
		ableToBurn = false;

		weed.getPictureBurning().setAlpha(0);
		weed.getPictureBurned().setAlpha(0);
		setBurningImageAlpha();
	}

	private void moveToHoldPhase() {
		state = State.HOLD;
		ableToBurn = false;
		// Stops the burning loops as HOLD begins; the inhale loop starts later through
		// startBurnSound.
		stopBurnSound();

		lighter.getLighter().setAlpha(0);
		lighter.getFire().setAlpha(0);

		userMessage.setImageResource(R.drawable.pull_carb);
		userMessage.setVisibility(View.VISIBLE);
	}

	private void moveToBlowPhase() {
		state = State.BLOW;

		userMessage.setImageResource(R.drawable.hold_it_in);
		userMessage.setVisibility(View.VISIBLE);

		// Resets the breath counter and animation state so each BLOW phase starts from waiting.
		blowCount = 0;
		blowState = 0;
	}

	private void moveToFinalPhase() {
		state = State.FINISH;

		userMessage.setImageResource(R.drawable.turn_over_to_empty_bowl);
		userMessage.setVisibility(View.VISIBLE);

	}

	public void onSensorChanged(SensorEvent event) {
		// In FINISH, a third sensor value below -7 restarts the round from START.
		if (this.state == State.FINISH && event.values[2] < -7) {
			moveToStartPhase();
		}
	}

	/**
	 * Returns the clockwise bearing of point from backPoint in degrees, with 0 at screen-up, since
	 * y grows downward. On an axis the later matching case wins: straight right gives 90, straight
	 * down 180 and straight up 360. Identical points divide 0 by 0 and give NaN.
	 */
	public float calcAngle(Point backPoint, Point point) {
		float katet1 = point.x - backPoint.x;
		float katet2 = point.y - backPoint.y;
		float ugol = 0;
		// For example, dx 10 and dy -10 (up and right) gives atan(-1), which is -45 degrees, so
		// the bearing is 45.
		if ((katet1 >= 0) & (katet2 <= 0))
			ugol = (float) -Math.toDegrees(Math.atan(katet1 / katet2));
		if ((katet1 >= 0) & (katet2 >= 0))
			ugol = 90 - (float) Math.toDegrees(Math.atan(katet1 / katet2)) + 90;
		if ((katet1 <= 0) & (katet2 <= 0))
			ugol = 90 - (float) Math.toDegrees(Math.atan(katet1 / katet2)) + 270;
		if ((katet1 <= 0) & (katet2 >= 0))
			ugol = 90 - (float) Math.toDegrees(Math.atan(katet1 / katet2)) + 90;
		return ugol;
	}

	public float calcLength(Point backPoint, Point point) {
		// Euclidean distance in pixels between the two points.
		return (float) Math.sqrt(Math.pow(backPoint.x - point.x, 2) + Math.pow(backPoint.y - point.y, 2));
	}

	private void setScale() {
		float currentScale = lighter.getScale();
		// Steps 0.3 toward the target and snaps when closer; for example 1.0 toward 0.5 goes to
		// 0.7, then to 0.5.
		if (Math.abs(currentScale - preferredScale) < CHANGE_SCALE_VALUE)
			lighter.setScale(preferredScale);
		else if (currentScale > preferredScale)
			lighter.setScale(currentScale - CHANGE_SCALE_VALUE);
		else
			lighter.setScale(currentScale + CHANGE_SCALE_VALUE);

	}

	private void setFireDegree() {
		float fireDegree = lighter.getFireDegree();
		float preferdDegree = this.preferredDegree;

		// The target is wrapped into the range above 0 up to 360, so a target of 0 becomes 360.
		while (preferdDegree > 360) {
			preferdDegree -= 360;
		}

		while (preferdDegree <= 0) {
			preferdDegree += 360;
		}

		// Targets of 180 or more are approached downward, treating a current 0 as 360; smaller
		// targets are approached upward. Both are clamped at the target. For example, current 0
		// and target 300 go to 310, then 300.
		if (preferdDegree >= 180) {
			if (fireDegree == 0)
				fireDegree = 360f;

			fireDegree = fireDegree - CHANGE_ANGLE_VALUE;
			if (fireDegree < preferdDegree) {
				fireDegree = preferdDegree;
			}
		} else {
			fireDegree = fireDegree + CHANGE_ANGLE_VALUE;
			if (fireDegree > preferdDegree) {
				fireDegree = preferdDegree;
			}
		}

		lighter.setFireDegree(fireDegree);
	}

	@Override
	protected void onDestroy() {
		// Clearing tickRunning first stops any queued message from touching the state while sounds
		// are released.
		tickRunning = false;
		weed.setTemperature(0);
		stopBurnSound();
		SoundManager.cleanup();

		super.onDestroy();
	}

	private WebView mWebView;
	private LinearLayout mMainLinearLayout;
	private AdView mAdView;

	private class Download extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs the network check off the main thread; onPostExecute then adds a view on the
			// main thread.
			return enableAds();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result)
				loadAd();
			else
				loadAdmob();
		}
	}

	/**
	 * Any connection failure leaves the response empty, so the result is false and the banner view
	 * is used.
	 */
	private boolean enableAds() {
		boolean result = true;
		String toReturn = "";
		try {
			URL connectURL = new URL("http://www.ads.example/weed/enabled.html");
			HttpURLConnection conn = (HttpURLConnection) connectURL
					.openConnection();

			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			conn.connect();

			toReturn = getResponse(conn);
		} catch (MalformedURLException e) {

		} catch (IOException e) {

		}
		// Only a trimmed response equal to "enable", ignoring case, keeps the web view.
		if (!toReturn.trim().toLowerCase().equalsIgnoreCase("enable"))
			result = false;
		return result;
	}

	private String getResponse(HttpURLConnection conn) {
		InputStream in = null;
		String result = "";
		try {

			// open the stream
			in = conn.getInputStream();

			// this will be used in reading the data from the server
			int nextChar;

			// collects the response of the server
			StringBuffer sb = new StringBuffer();

			// now read the stream
			while (true) {
				// Reads one byte at a time and casts each to a char, so only single-byte text
				// comes through intact.
				nextChar = in.read();
				if (nextChar == -1) {
					break;
				}
				sb.append((char) nextChar);
			}
			result = sb.toString();
		} catch (Exception e) {
			// Any read failure gives an empty response, which enableAds treats as disabled.
			result = "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	private void loadAd() {
		// The view is appended to the main layout and centred horizontally there.
		mMainLinearLayout.addView(mWebView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mWebView.setLayoutParams(params);
		mWebView.loadUrl("http://www.ads.example/weed/");
	}

	private void loadAdmob() {
		// Adds the banner at the end of the main layout, centred, then requests an ad for it.
		mMainLinearLayout.addView(mAdView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mAdView.setLayoutParams(params);
		AdRequest adRequest = new AdRequest();
		mAdView.loadAd(adRequest);
	}

}
