/*
 * Spins a wheel image once per tap on the spin button: onClick routes the tap to rotate, which
 * runs a three-second rotation about the image centre and logs when it starts and ends.
 */
package com.renrofen.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.R;

public class SpinningWheelActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivWheel;
    private TextView spin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinning_wheel);
        initView();
    }

    private void initView() {
        initializeToolbar();
        toolbar.setTitle(getResources().getString(R.string.spinning_wheel));
        ivWheel = findViewById(R.id.iv_wheel);
        spin = findViewById(R.id.spin);
        spin.setOnClickListener(this);
    }

    public void rotate(View v) {
        // 4320 degrees is twelve full turns, so the wheel ends facing the way it began.
        float mAngleToRotate = 4320;

        // The pivot is half the view's current width and height in pixels, so the wheel turns
        // about its centre; before layout both are 0 and it would turn about the top-left corner.
        RotateAnimation wheelRotation = new RotateAnimation(0f, mAngleToRotate,
                ivWheel.getWidth() / 2f, ivWheel.getHeight() / 2f);

        wheelRotation.setDuration(3000);

        // Accelerate-decelerate easing starts slowly, speeds up, then slows before stopping.
        wheelRotation.setInterpolator(this, android.R.interpolator.accelerate_decelerate);

        ivWheel.startAnimation(wheelRotation);

        wheelRotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("RotationActivity", "Roation started...");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("RotationActivity", "Roation ended...");
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.spin:
                rotate(view);
                break;
        }
    }
}
