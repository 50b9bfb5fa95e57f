/*
 * Overlay view that shows either a plain message or a level-up card with a type image, then hides
 * itself when OK is pressed and tells its listener. Both show variants set visibility, typeface
 * and gravity, re-enable the button and fade in. The click handler disables the button, hides the
 * view, fades out and calls onClose if a listener is set.
 */
package jp.Velrifen;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MessageView extends FrameLayout {
	private View levelUpTitle;
	private ImageView levelUpImage;
	private TextView messageView;
	private View okButton;
	private EventListener listener = null;
	
	public enum LevelUpType {
		/**
		 * Each type supplies the drawable that show(LevelUpType, String) puts in the image.
		 */
		GROWS { @Override int getImageResourceId() { return R.drawable.levelup_big; }},
		INCREASE { @Override int getImageResourceId() { return R.drawable.levelup_increase; }},
		MENTAL { @Override int getImageResourceId() { return R.drawable.levelup_mental; }};
		abstract int getImageResourceId();
	};
	
	public interface EventListener {
		void onClose();
	}

	public MessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.message_view, this);
		setBackgroundColor(Color.argb(192, 255, 255, 255));
		// Semi-transparent white backing; being clickable, the view consumes touches so they do
		// not reach what lies beneath.
		setClickable(true);
		
		levelUpTitle = findViewById(R.id.levelup_title);
		levelUpImage = (ImageView)findViewById(R.id.levelup_image);
		messageView = (TextView)findViewById(R.id.message);
		okButton = findViewById(R.id.btn_ok);
		
		okButton.setOnClickListener(onClickListener );
	}
	
	public void show(String message) {
		// Hides the level-up title and image, which an earlier level-up show may have made
		// visible.
		levelUpTitle.setVisibility(View.GONE);
		levelUpImage.setVisibility(View.GONE);
		
		messageView.setTypeface(Assets.typeface);
		messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		messageView.setText(message);
		
		okButton.setEnabled(true);
		
		setVisibility(View.VISIBLE);
		
		setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
	}
	
	public void show(LevelUpType type, String message) {
		levelUpTitle.setVisibility(View.VISIBLE);
		levelUpImage.setVisibility(View.VISIBLE);
		levelUpImage.setImageResource(type.getImageResourceId());
		
		messageView.setTypeface(Assets.typeface);
		messageView.setGravity(Gravity.CENTER);
		messageView.setText(message);
		
		okButton.setEnabled(true);
		
		setVisibility(View.VISIBLE);
		
		setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
	}
	
	public void setEventListener(EventListener listener) {
		this.listener = listener;
	}
	
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Disabling the button first keeps a second tap from calling onClose again before the
			// view is gone; both show methods re-enable it.
			okButton.setEnabled(false);
			setVisibility(GONE);
			setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
			if (listener != null) {
				listener.onClose();
			}
		}
	};
}
