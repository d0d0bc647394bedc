/*
 * Shows a microphone threshold setup screen with two overlapping seek bars, green and red, of
 * which only one is visible at a time. After onResume starts listening and posts the first
 * message, the handler repeats every NOICE_CHECK_INTERVAL ms. On each tick it picks the bar by
 * comparing getAverage() with the red bar's threshold, shows the average as that bar's secondary
 * progress, and copies its threshold to the hidden bar so the two keep the same value. OK saves
 * the visible bar's value through Preferences, and OK, Cancel and onPause each call
 * stopAllListeners.
 */
package com.tormevel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

public class SetupMicrophoneActivity extends BaseServiceActivity {
	private static final int CHECK_FOR_NOICE = 1;
	private static final int NOICE_CHECK_INTERVAL = 100;
	private SeekBar seeker_green;
	private SeekBar seeker_red;
	private Button okButton;
	private Button cancelButton;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mic_setup);

		seeker_green = (SeekBar)findViewById(R.id.seeker_green);
		seeker_red = (SeekBar)findViewById(R.id.seeker_red);
		
		okButton = (Button)findViewById(R.id.okButton);
		cancelButton = (Button)findViewById(R.id.cancelButton);
		
		// Both bars start at the saved limit, so whichever one getSeeker later shows already holds
		// it.
		int currentLimit = Preferences.getMicrophoneLimit();
		seeker_green.setProgress(currentLimit);
		seeker_red.setProgress(currentLimit);
		
		okButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				stopAllListeners();
				int currentLimit = 0;
				// Only the visible bar can have been dragged by the user, so its value is the one
				// saved.
				if (seeker_green.getVisibility() == View.VISIBLE){
					currentLimit = seeker_green.getProgress();
				}
				else{
					currentLimit = seeker_red.getProgress();
				}
				Preferences.saveMicrophoneLimit(currentLimit);
				finish();
			}

		});

		cancelButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				stopAllListeners();
				finish();
			}
		
		});
		
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// The loop reschedules itself only from here, so it stops once recorderStarted is
				// false when a message arrives; onResume is what starts it again.
				if (msg.what == CHECK_FOR_NOICE && recorderStarted) {
					final SeekBar current_seeker = getSeeker();
					current_seeker.setSecondaryProgress(getAverage());
					current_seeker.invalidate();
					// Mirrors the visible bar's threshold onto the hidden one, so when the colour
					// switches on a later tick the shown value does not jump.
					setSeekerProgress(current_seeker.getProgress());
					Message message = new Message();
					message.what = CHECK_FOR_NOICE;
					handler.sendMessageDelayed(message, NOICE_CHECK_INTERVAL);
				}
				
				super.handleMessage(msg);
			}
		};
	}
	
	@Override
	protected void onResume(){
		startListenToMicrophone();
		Message message = new Message();
		message.what = CHECK_FOR_NOICE;
		handler.sendMessageDelayed(message, NOICE_CHECK_INTERVAL);
		super.onResume(); 
	}
	
	@Override
	protected void onPause(){
		stopAllListeners();
		super.onPause();
	}
	
	/**
	 * Colours every match in place and returns the same object. The text is lowercased but
	 * text_to_color is not, so it only matches when given in lowercase.
	 */
	public SpannableString putChangedColor(SpannableString result, String text_to_color, int color) {
		String text = result.toString();
		if (text == null)
			text = "";

		if (text_to_color == null || "".equals(text_to_color) || !text.toLowerCase().contains(text_to_color))
			return result;

		int start_position = 0;

		while (true) {
			// The search restarts one character after the last hit, so overlapping matches each
			// get a span: "aa" in "aaa" is coloured at 0 and at 1.
			final int index = text.toLowerCase().indexOf(text_to_color, start_position);
			
			if (index == -1) {
				break;
			}
			
			start_position = index + 1;
			result.setSpan(new ForegroundColorSpan(color), index, index + text_to_color.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		return result;
	}

	
	/**
	 * Red is shown while getAverage() is at or below the red bar's progress, and green once it
	 * exceeds it. With progress 50, an average of 50 shows red and 51 shows green. The method also
	 * sets visibility, which setSeekerProgress and the OK handler read afterwards.
	 */
	private SeekBar getSeeker(){
		SeekBar seeker = seeker_red;
		if (getAverage() > seeker_red.getProgress()){
			seeker_red.setVisibility(View.GONE);
			seeker_green.setVisibility(View.VISIBLE);
			seeker = seeker_green;
		}
		else{
			seeker_red.setVisibility(View.VISIBLE);
			seeker_green.setVisibility(View.GONE);
			seeker = seeker_red;
		}
		
		return seeker;
	}
	
	protected void setSeekerProgress(int progress) {
		if (seeker_green.getVisibility() == View.VISIBLE)
			seeker_red.setProgress(progress);
		else
			seeker_green.setProgress(progress);
	}
}
