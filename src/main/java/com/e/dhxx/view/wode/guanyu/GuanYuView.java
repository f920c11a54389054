/*
 * Builds a fixed "about" screen: a header, a vertically scrolling centred column, and a footer
 * pinned to the bottom of this layout. The column holds a logo, a title, two paragraphs, three
 * label-and-address rows from printEmail, and a QR image. The footer holds a version line, a site
 * link and a row of two text links. Footer items are placed from the bottom upward once their
 * heights are known. Each link does the same thing: it builds a full-screen DH_fangwen with its
 * own web_url, adds it to mainActivity.frameLayout, creates its components, and opens it with
 * SY_anminate.zuoyou_open against this view.
 */
package com.e.dhxx.view.wode.guanyu;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.scroll.VERTICALScrollView;
import com.e.dhxx.view.DH_fangwen;
import com.e.dhxx.view.UpView;

public class GuanYuView extends AbsoluteLayout implements View.OnTouchListener{

    private MainActivity mainActivity;
    private VERTICALScrollView scrollView;
    private UpView upView;

    public GuanYuView(MainActivity activity){
        super(activity);
        mainActivity = activity;
        // onTouch returns true, so touches landing on this layout are consumed here.
        setOnTouchListener(this);
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }

    /**
     * Must be called once after construction; every size comes from mainActivity's measurements.
     */
    public void createComponent(){
        upView = new UpView(mainActivity);
        addView(upView,mainActivity.mainw, (int) (mainActivity.textHeight*2.2));
        upView.createComponent("关于我们",this);

        scrollView = new VERTICALScrollView(mainActivity);
        // The scroll is inset by textHeight on each side and fills the height below the header.
        addView(scrollView,mainActivity.mainw - mainActivity.textHeight*2,mainActivity.mainh-upView.getLayoutParams().height);
        scrollView.setTranslationX(mainActivity.textHeight);
        scrollView.setTranslationY(upView.getLayoutParams().height);

        LinearLayout content_line = new LinearLayout(mainActivity);
        content_line.setOrientation(LinearLayout.VERTICAL);
        content_line.setGravity(Gravity.CENTER);
        // Children below read content_line.getLayoutParams().width, which is this scroll width, to
        // size full-width text and rows.
        scrollView.addView(content_line,scrollView.getLayoutParams().width,LayoutParams.WRAP_CONTENT);

        ImageView imageView = new ImageView(mainActivity);
        // The logo is textHeight*2 wide and that divided by 1.52 tall; with textHeight 40 that is
        // 80 by 52.
        content_line.addView(imageView,mainActivity.textHeight*2,(int)((mainActivity.textHeight*2)/1.52));
        mainActivity.createImage(imageView,"img/WechatIMG52.png",false);

        View view52 = new View(mainActivity);
        // An empty 1-pixel-wide view used only as vertical spacing of textHeight/2.
        content_line.addView(view52,1,mainActivity.textHeight/2);

        TextView textView = new TextView(mainActivity);
        mainActivity.createText_3(textView,"寻找自由的珍贵",content_line.getLayoutParams().width, mainActivity.normalfontsize,Gravity.CENTER,content_line,true,true);


        View view = new View(mainActivity);
        content_line.addView(view,1,mainActivity.textHeight/2);

        TextView textView2 = new TextView(mainActivity);
        mainActivity.createText_3(textView2,"自由画是一款软件智能行业的知识服务App，致力于构建软件行业的完整知识体系，给用户提供丰富实用、精心打磨的资料库和课程库；从而达到打破技术传输壁垒，解决知识查找难、选择难、学习难的困惑。"
                ,content_line.getLayoutParams().width,mainActivity.smallfontsize,Gravity.LEFT,content_line,false,true);
        TextView textView3 = new TextView(mainActivity);
        mainActivity.createText_3(textView3,"做软件同行的垫脚石，自由画正在不懈努力。"
                ,content_line.getLayoutParams().width,mainActivity.smallfontsize,Gravity.LEFT,content_line,false,true);
        View view2 = new View(mainActivity);
        content_line.addView(view2,1,mainActivity.textHeight/2);

        // Each call adds a label/address row followed by a divider line.
        printEmail("客服反馈","service@mail.example",content_line);
        printEmail("推广合作","partner@mail.example",content_line);
        printEmail("课程合作","partner@mail.example",content_line);

        View view3 = new View(mainActivity);
        content_line.addView(view3,1,mainActivity.textHeight/2);

        ImageView qr_code = new ImageView(mainActivity);
        mainActivity.createImage(qr_code,"img/WechatIMG69.png",false);
        int w = content_line.getLayoutParams().width;
        // The QR image is the column width by that width / 1.45; for example 1000 by 689.
        int h = (int)(w/1.45);
        content_line.addView(qr_code,w,h);

        TextView version = new TextView(mainActivity);
        // The version line and the site link are added to this layout, not the scroll, so they
        // stay in place; their Y is set further down, after the footer row is positioned.
        mainActivity.createText_3(version,"版本号:"+MainActivity.getVersionName(mainActivity), mainActivity.mainw,mainActivity.smallfontsize,Gravity.CENTER,this,false,false);

        TextView website = new TextView(mainActivity);
        mainActivity.createText_3(website,"www.app.example", mainActivity.mainw,mainActivity.normalfontsize,Gravity.CENTER,this,false,false);
        website.setTextColor(getResources().getColor(R.color.qianlan_overlay));
        // The click opens the site's page in a new DH_fangwen, which slides in over this view.
        website.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DH_fangwen dh_fangwen = new DH_fangwen(mainActivity);
                dh_fangwen.showfanhui = true;
                dh_fangwen.web_url = "https://www.app.example";
                mainActivity.frameLayout.addView(dh_fangwen,mainActivity.mainw,mainActivity.mainh);
                dh_fangwen.createComponent();
                SY_anminate sy_anminate = new SY_anminate(mainActivity);
                sy_anminate.zuoyou_open(dh_fangwen,GuanYuView.this,mainActivity.mainw,v);
            }
        });

        AbsoluteLayout absoluteLayout = new AbsoluteLayout(mainActivity);
        // Holds the two bottom links side by side; its height comes from the text added to it.
        addView(absoluteLayout,mainActivity.mainw,LayoutParams.WRAP_CONTENT);

        TextView use_agreement = new TextView(mainActivity);
        mainActivity.createText_3(use_agreement,"隐私政策",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,Gravity.CENTER,absoluteLayout,false,false);
        // Centres both links with a gap of textHeight*2, using the first label's width for both
        // (each label is four characters). With mainw 1080, width 100 and textHeight 40:
        // (1080-200-80)/2=400, and the second link sits at 400+100+80=580.
        float this_translatex = ((mainActivity.mainw - mainActivity.getRealWidth(use_agreement)*2) - mainActivity.textHeight*2)/2;
        use_agreement.setTranslationX(this_translatex);
        use_agreement.setTextColor(getResources().getColor(R.color.qianlan_overlay));

        TextView yinshi = new TextView(mainActivity);
        mainActivity.createText_3(yinshi,"用户协议",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,Gravity.CENTER,absoluteLayout,false,false);
        yinshi.setTranslationX(this_translatex + mainActivity.getRealWidth(use_agreement)+mainActivity.textHeight*2);
        yinshi.setTextColor(getResources().getColor(R.color.qianlan_overlay));

        // The footer row sits textHeight/2 above the bottom of the screen height.
        absoluteLayout.setTranslationY(mainActivity.mainh-mainActivity.getRealHeight(absoluteLayout) - mainActivity.textHeight/2);
        // The site link goes above the footer row, and the version line above the site link, each
        // with a gap of textHeight/4; this order needs the row's Y to be set first.
        website.setTranslationY(absoluteLayout.getTranslationY()-mainActivity.getRealHeight(website)-mainActivity.textHeight/4);
        version.setTranslationY(website.getTranslationY()-mainActivity.getRealHeight(version)-mainActivity.textHeight/4);

        use_agreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DH_fangwen dh_fangwen = new DH_fangwen(mainActivity);
                dh_fangwen.showfanhui = true;
                dh_fangwen.web_url = "https://app.example/dhxx/xieyi.html";
                mainActivity.frameLayout.addView(dh_fangwen,mainActivity.mainw,mainActivity.mainh);
                dh_fangwen.createComponent();
                SY_anminate sy_anminate = new SY_anminate(mainActivity);
                sy_anminate.zuoyou_open(dh_fangwen,GuanYuView.this,mainActivity.mainw,v);
            }
        });
        yinshi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DH_fangwen dh_fangwen = new DH_fangwen(mainActivity);
                dh_fangwen.showfanhui = true;
                dh_fangwen.web_url = "https://app.example/dhxx/fuwu.html";
                mainActivity.frameLayout.addView(dh_fangwen,mainActivity.mainw,mainActivity.mainh);
                dh_fangwen.createComponent();
                SY_anminate sy_anminate = new SY_anminate(mainActivity);
                sy_anminate.zuoyou_open(dh_fangwen,GuanYuView.this,mainActivity.mainw,v);
            }
        });
    }

    /**
     * Adds a row with label s on the left and s1 right-aligned and selectable, followed by a
     * full-width divider. Both texts are 1.5 times their measured height tall.
     */
    private void printEmail(String s, String s1, LinearLayout content_line) {
        AbsoluteLayout absoluteLayout = new AbsoluteLayout(mainActivity);
        content_line.addView(absoluteLayout,content_line.getLayoutParams().width,LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(mainActivity);
        mainActivity.createText_3(textView,s,LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,Gravity.CENTER,absoluteLayout,false,false);
        textView.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(textView),(int)(mainActivity.getRealHeight(textView)*1.5),0,0));

        TextView qq = new TextView(mainActivity);
        mainActivity.createText_3(qq,s1,LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,Gravity.CENTER,absoluteLayout,false,false);
        qq.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(qq),(int)(mainActivity.getRealHeight(qq)*1.5),0,0));
        // Right-aligns the address: row width minus the address's own width.
        qq.setTranslationX(absoluteLayout.getLayoutParams().width - qq.getLayoutParams().width);
        qq.setTextIsSelectable(true);

        // The row is resized to the address height and given LinearLayout params, because its
        // parent is a LinearLayout.
        absoluteLayout.setLayoutParams(new LinearLayout.LayoutParams(absoluteLayout.getLayoutParams().width,qq.getLayoutParams().height));
        View view23 = new View(mainActivity);
        content_line.addView(view23,content_line.getLayoutParams().width,1);
        view23.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
