/*
 * A compound view that shows an experience amount as current and maximum numbers separated by a
 * slash, with a progress bar holding the same values. The constructor inflates exp_view into this
 * layout and caches its children; callers then push new values through setExp.
 */
package jp.Velrifen;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ExpView extends LinearLayout {
    private TextView expValue, expMax;
    private ProgressBar expProgress;

    public ExpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // the findViewById calls below can find them.
        inflate(context, R.layout.exp_view, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.bg_exp);
        setGravity(Gravity.CENTER);
        int padding = (int) getResources().getDimension(R.dimen.exp_view_padding);
        setPadding(padding, padding, padding, padding);

        expValue = (TextView) findViewById(R.id.exp);
        expMax = (TextView) findViewById(R.id.exp_max);
        expProgress = (ProgressBar) findViewById(R.id.exp_progress);

        Typeface typeface = Assets.typeface;
        expValue.setTypeface(typeface);
        expMax.setTypeface(typeface);
        TextView slash = (TextView) findViewById(R.id.exp_slash);
        slash.setTypeface(typeface);
    }

    public void setExp(int exp, int expMax) {
        this.expValue.setText(String.valueOf(exp));
        this.expMax.setText(String.valueOf(expMax));
        // The max is set before the progress because ProgressBar clamps progress to its current
        // max.
        expProgress.setMax(expMax);
        expProgress.setProgress(0); // 希望する値をセットする前に0にリセット
        expProgress.setProgress(exp);
    }
}
