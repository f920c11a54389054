/*
 * Builds one membership price card from JSON stored in the view's content description, and
 * registers its two payment radio buttons in the list shared on the activity's huiYuanZhiFuView.
 * The content description must hold JSON with time, price, shuoming and title before
 * createComponent runs. Checking a button enables the purchase button on that page, shows the
 * price there, fills Constants.payinfo for the chosen payment type, and unchecks every other
 * registered radio button, so only one choice stays checked across all cards.
 */
package com.e.dhxx.view.zhifu;

import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.e.dhxx.Constants;
import com.e.dhxx.MainActivity;
import com.e.dhxx.R;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class HuiYuanPriceView extends ConstraintLayout {
    private MainActivity mainActivity;

    public HuiYuanPriceView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    public void createComponent() {
        try {
            // A missing key, or a time or price that will not parse, throws here and is only
            // printed, so no card is built. For example, a price of "30" parses to 30.0f and is
            // later shown as "30.0元".
            JSONObject jsonObject = new JSONObject(getContentDescription().toString());
            createPriceSub(Integer.parseInt(jsonObject.getString("time"))
                    , Float.parseFloat(jsonObject.getString("price"))
                    , jsonObject.getString("shuoming")
                    , jsonObject.getString("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays the card out from top to bottom: each element's y is the previous element's
     * translationY plus its measured height plus a gap of textHeight/2. At the end, the card
     * height is reset to fit the last element.
     */
    private float createPriceSub(int time, float price, String shuoming, String title) {
        AbsoluteLayout background = new AbsoluteLayout(mainActivity);
        // The height of six text heights is only initial and is replaced once the radio buttons
        // are placed. The width, together with the translationX inset, leaves textHeight on each
        // side.
        addView(background, mainActivity.mainw - mainActivity.textHeight * 2, mainActivity.textHeight * 6);
        background.setTranslationX(mainActivity.textHeight);
        mainActivity.setBorderStroke(mainActivity.textHeight / 2, background, R.color.white_overlay, R.color.white_overlay, 1);

        TextView title_text = new TextView(mainActivity);
        mainActivity.createText_3(title_text, title, LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, background, false, false);
        title_text.setTranslationX(mainActivity.textHeight);
        title_text.setTranslationY(mainActivity.textHeight);

        TextView price_text = new TextView(mainActivity);
        mainActivity.createText_3(price_text, price + "元", LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, background, true, false);
        price_text.setTranslationX(background.getLayoutParams().width - mainActivity.textHeight - mainActivity.getRealWidth(price_text));
        // The bottom of the larger price text is aligned with the bottom of the title, and its
        // right edge sits textHeight from the card's right edge.
        price_text.setTranslationY(title_text.getTranslationY() + mainActivity.getRealHeight(title_text) - mainActivity.getRealHeight(price_text));

        TextView shuoming_text = new TextView(mainActivity);
        mainActivity.createText_3(shuoming_text, shuoming, LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize / 5 * 4, Gravity.CENTER, background, false, false);
        shuoming_text.setTranslationX(title_text.getTranslationX());
        shuoming_text.setTranslationY(title_text.getTranslationY() + mainActivity.getRealHeight(title_text) + mainActivity.textHeight / 2);
        shuoming_text.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

        final RadioButton radioButton = new RadioButton(mainActivity);
        background.addView(radioButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        radioButton.setText("微信支付");

        final RadioButton radioButton1 = new RadioButton(mainActivity);
        background.addView(radioButton1, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        radioButton1.setText("支付宝支付");

        radioButton.setTranslationX(title_text.getTranslationX());
        radioButton.setTranslationY(shuoming_text.getTranslationY() + mainActivity.getRealHeight(shuoming_text) + mainActivity.textHeight / 2);

        radioButton1.setTranslationX(title_text.getTranslationX());
        radioButton1.setTranslationY(radioButton.getTranslationY() + mainActivity.getRealHeight(radioButton) + mainActivity.textHeight / 2);

        // Both buttons join the list used by every card on the page; the listeners below walk that
        // list to uncheck all the others.
        mainActivity.huiYuanZhiFuView.radioButtons.add(radioButton);
        mainActivity.huiYuanZhiFuView.radioButtons.add(radioButton1);

        // The static counter gives each button a distinct tag: the first card gets 1 and 2 and
        // leaves rad at 3, and the next card gets 4 and 5 and leaves 6.
        rad++;
        radioButton.setTag(rad + "");
        rad++;
        radioButton1.setTag(rad + "");
        rad++;

        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked(false) in the loop below fires this listener again with isChecked
                // false, which does nothing, so unchecking does not recurse.
                if (isChecked) {
                    mainActivity.huiYuanZhiFuView.goumai.setTextColor(getResources().getColor(R.color.white_overlay));
                    mainActivity.huiYuanZhiFuView.goumai.setBackgroundColor(getResources().getColor(R.color.juhuangse));

                    mainActivity.huiYuanZhiFuView.pricesumtxt.setText(price + "");
                    mainActivity.huiYuanZhiFuView.goumai.setEnabled(true);
                    try {
                        new DecimalFormat("#");
                        // vip is compared as the string "false"; any other value marks the subject
                        // as a renewal by prefixing the title.
                        if (mainActivity.vip.equals("false")) {
                            Constants.payinfo.put("subject", title);
                        } else {
                            Constants.payinfo.put("subject", "续费" + title);
                        }
                        Constants.payinfo.put("total_amount", price + "");
                        Constants.payinfo.put("body", "会员充值");
                        Constants.payinfo.put("type", "wxpay");
                        Constants.payinfo.put("time", time + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Compares tags rather than references, so every button whose tag differs from
                    // the checked one is cleared, including the other payment choice on this same
                    // card.
                    for (int i = 0; i < mainActivity.huiYuanZhiFuView.radioButtons.size(); i++) {
                        RadioButton radioButton = mainActivity.huiYuanZhiFuView.radioButtons.get(i);
                        if (!radioButton.getTag().toString().equals(buttonView.getTag().toString())) {
                            radioButton.setChecked(false);
                        }
                    }
                }
            }
        });
        // Same as the WeChat listener, except that the payinfo type is alipay.
        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mainActivity.huiYuanZhiFuView.goumai.setTextColor(getResources().getColor(R.color.white_overlay));
                    mainActivity.huiYuanZhiFuView.goumai.setBackgroundColor(getResources().getColor(R.color.juhuangse));

                    mainActivity.huiYuanZhiFuView.pricesumtxt.setText(price + "");
                    mainActivity.huiYuanZhiFuView.goumai.setEnabled(true);
                    try {
                        if (mainActivity.vip.equals("false")) {
                            Constants.payinfo.put("subject", title);
                        } else {
                            Constants.payinfo.put("subject", "续费" + title);
                        }
                        Constants.payinfo.put("total_amount", price + "");
                        Constants.payinfo.put("body", "会员充值");
                        Constants.payinfo.put("type", "alipay");
                        Constants.payinfo.put("time", time + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < mainActivity.huiYuanZhiFuView.radioButtons.size(); i++) {
                        RadioButton radioButton = mainActivity.huiYuanZhiFuView.radioButtons.get(i);
                        if (!radioButton.getTag().toString().equals(buttonView.getTag().toString())) {
                            radioButton.setChecked(false);
                        }
                    }
                }
            }
        });

        // The final card height ends textHeight/2 below the second radio button; the int cast
        // drops any fraction of its translationY.
        background.setLayoutParams(new ConstraintLayout.LayoutParams(background.getLayoutParams().width, (int) radioButton1.getTranslationY() + mainActivity.getRealHeight(radioButton1) + mainActivity.textHeight / 2));
        // Returns the vertical space the card takes from the top of this view: its height plus its
        // translationY plus a trailing gap of textHeight.
        return (background.getLayoutParams().height + background.getTranslationY() + mainActivity.textHeight);
    }

    /**
     * Static and never reset, so tags keep rising as more cards are built in the process.
     */
    private static int rad = 0;
}
