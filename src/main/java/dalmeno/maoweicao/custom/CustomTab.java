/*
 * A rating summary panel fed five star counts, ordered from five stars down to one. initData turns
 * them into a weighted average doubled onto a ten-point scale and rounded to one decimal, and
 * shows it with the rater total and each count. setProgressBar then sizes each bar against the
 * largest count found by getMax, with widths in dp converted to pixels by dip2px.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;

import java.math.BigDecimal;

public class CustomTab extends RelativeLayout {

    public TextView
            custom_tab_part_num,
            custom_tab_score_text,
            custom_tab_five_score_text,
            custom_tab_four_score_text,
            custom_tab_three_score_text,
            custom_tab_two_score_text,
            custom_tab_one_score_text;



    /**
     * The bars follow the score array: five-star matches score[0] and one-star matches score[4].
     */
    public ProgressBar custom_tab_five_score_progress,
            custom_tab_four_score_progress,
            custom_tab_three_score_progress,
            custom_tab_two_score_progress,
            custom_tab_one_score_progress;

    public boolean isVisiable = true;

    public CustomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public CustomTab(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        View.inflate(context, R.layout.custom_tab_layout, this);
        custom_tab_part_num = (TextView) findViewById(R.id.custom_tab_part_num);

        custom_tab_five_score_progress = (ProgressBar)findViewById(R.id.custom_tab_five_score_progress);
        custom_tab_four_score_progress = (ProgressBar)findViewById(R.id.custom_tab_four_score_progress);
        custom_tab_three_score_progress = (ProgressBar)findViewById(R.id.custom_tab_three_score_progress);
        custom_tab_two_score_progress = (ProgressBar)findViewById(R.id.custom_tab_two_score_progress);
        custom_tab_one_score_progress = (ProgressBar)findViewById(R.id.custom_tab_one_score_progress);


        custom_tab_five_score_text = (TextView) findViewById(R.id.custom_tab_five_score_text);
        custom_tab_four_score_text = (TextView) findViewById(R.id.custom_tab_four_score_text);
        custom_tab_three_score_text = (TextView) findViewById(R.id.custom_tab_three_score_text);
        custom_tab_two_score_text = (TextView) findViewById(R.id.custom_tab_two_score_text);
        custom_tab_one_score_text = (TextView) findViewById(R.id.custom_tab_one_score_text);
        custom_tab_score_text = (TextView)findViewById(R.id.custom_tab_score_text);


    }

    /**
     * Requires at least five entries, since indexes 0 to 4 are read without checks. Entry i weighs
     * 5 - i, so {2,0,0,0,1} gives 2×5 + 1×1 = 11 over 3 raters, and 2×11/3 = 7.33 becomes 7.3.
     */
    public void initData(int []score){
        double score_num = 0;
        int part_count = 0;
        for(int i=0;i<score.length;i++){
            score_num += ((5-i)*score[i]);
            part_count += score[i];
        }
        // With no raters the division is skipped and the score shows as "0.0".
        if(part_count != 0) {
            // BigDecimal holds the exact binary value of the double, and HALF_UP then rounds it to
            // one decimal place for display.
            BigDecimal bg = new BigDecimal(2*score_num /((double)part_count));
            score_num = bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        custom_tab_score_text.setText(score_num + "");
        custom_tab_part_num.setText(part_count + "人参与评分");
        custom_tab_five_score_text.setText(score[0] +"");
        custom_tab_four_score_text.setText(score[1] +"");
        custom_tab_three_score_text.setText(score[2] +"");
        custom_tab_two_score_text.setText(score[3] +"");
        custom_tab_one_score_text.setText(score[4] +"");
        int max = getMax(score);
        setProgressBar(max,score);
    }

    /**
     * Zero counts get a 10 dp stub, the largest count gets the full 200 dp, and other bars get 200
     * dp × count / max. Because the zero check comes first, all-zero input never divides by a max
     * of 0.
     */
    public void setProgressBar(int max,int []score){
        if(score[0] ==0){
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(dip2px(getContext(),10), ViewGroup.LayoutParams.WRAP_CONTENT);
            custom_tab_five_score_progress.setLayoutParams(mLayoutParams);
        }else if(score[0] == max){
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(dip2px(getContext(),200), ViewGroup.LayoutParams.WRAP_CONTENT);
            custom_tab_five_score_progress.setLayoutParams(mLayoutParams);
        }else{
            // Multiplying before the integer division keeps precision. At density 2, 200 dp is 400
            // px, so a count of 3 against a max of 4 gives 1200/4 = 300 px.
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(dip2px(getContext(),200)*score[0]/max, ViewGroup.LayoutParams.WRAP_CONTENT);
            custom_tab_five_score_progress.setLayoutParams(mLayoutParams);
        }
        if(score[1] == 0){
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(dip2px(getContext(),10), ViewGroup.LayoutParams.WRAP_CONTENT);
            custom_tab_four_score_progress.setLayoutParams(mLayoutParams);
            custom_tab_four_score_progress.invalidate();
        }else if(score[1] == max){
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(dip2px(getContext(),200), ViewGroup.LayoutParams.WRAP_CONTENT);
            custom_tab_four_score_progress.setLayoutParams(mLayoutParams);
        }else{
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(dip2px(getContext(),200)*score[1]/max, ViewGroup.LayoutParams.WRAP_CONTENT);
            custom_tab_four_score_progress.setLayoutParams(mLayoutParams);
        }
        if(score[2] == 0){
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(dip2px(getContext(),10), ViewGroup.LayoutParams.WRAP_CONTENT);
            custom_tab_three_score_progress.setLayoutParams(mLayoutParams);
        }else if(score[2] == max){
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(dip2px(getContext(),200), ViewGroup.LayoutParams.WRAP_CONTENT);
            custom_tab_three_score_progress.setLayoutParams(mLayoutParams);
        }else{
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(dip2px(getContext(),200)*score[2]/max, ViewGroup.LayoutParams.WRAP_CONTENT);
            custom_tab_three_score_progress.setLayoutParams(mLayoutParams);
        }
        if(score[3] == 0){
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(dip2px(getContext(),10), ViewGroup.LayoutParams.WRAP_CONTENT);
            custom_tab_two_score_progress.setLayoutParams(mLayoutParams);
        }else if(score[3] == max){
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(dip2px(getContext(),200), ViewGroup.LayoutParams.WRAP_CONTENT);
            custom_tab_two_score_progress.setLayoutParams(mLayoutParams);
        }else{
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(dip2px(getContext(),200)*score[3]/max, ViewGroup.LayoutParams.WRAP_CONTENT);
            custom_tab_two_score_progress.setLayoutParams(mLayoutParams);
        }

        if(score[4] == 0){
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(dip2px(getContext(),10), ViewGroup.LayoutParams.WRAP_CONTENT);
            custom_tab_one_score_progress.setLayoutParams(mLayoutParams);
        }else if(score[4] == max){
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(dip2px(getContext(),200), ViewGroup.LayoutParams.WRAP_CONTENT);
            custom_tab_one_score_progress.setLayoutParams(mLayoutParams);
        }else{
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(dip2px(getContext(),200)*score[4]/max, ViewGroup.LayoutParams.WRAP_CONTENT);
            custom_tab_one_score_progress.setLayoutParams(mLayoutParams);
        }
    }


    public void setNoticeVisiable(boolean isVisiable) {
        this.isVisiable = isVisiable;
    }

    /**
     * Starting at -1 lets any count of 0 or more replace it. An empty array returns -1.
     */
    public int getMax(int []score){
        int Max = -1;
        for(int i=0;i<score.length;i++){
            if(score[i] >Max){
                Max = score[i];
            }
        }
        return Max;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at density
     * 1.5 is 15 + 0.5 = 15.5, which gives 15 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
