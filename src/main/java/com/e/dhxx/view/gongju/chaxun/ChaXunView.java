/*
 * Builds a two-column tool menu. While a POST request carrying the user's phone is pending, three
 * small dots swap places in a loop. When the reply reaches ChaxunAndSub (the method name handed to
 * SY_zhuyemessage), the left scroll column gets one button per first-level entry, and the right
 * column gets captioned three-column grids of that entry's sub items. Two tables link the columns:
 * hashtable maps a first-level index to the Y of its first caption on the right, and hashtable1
 * maps it to its button's Y on the left. createComponent must run before the reply is handled,
 * because it creates the containers and sizes that ChaxunAndSub reads.
 */
package com.e.dhxx.view.gongju.chaxun;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.VERTICALScrollView;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChaXunView extends AbsoluteLayout implements View.OnTouchListener {
    private MainActivity mainActivity;
    private VERTICALScrollView scrollView1,scrollView2;
    private AbsoluteLayout linear1;
    private AbsoluteLayout linear2;
    /**
     * Keeps the dot animation looping; cleared once the reply has been handled, after which the
     * next finished cycle removes the dots.
     */
    private boolean donghua = true;
    private TextView textView;
    /**
     * Width of the left column and height of a left button, both taken from the sized loading
     * label in createComponent.
     */
    private int cw,ch;
    /**
     * First-level index to the Y of that entry's first caption inside linear2; an index whose sub
     * items were all left out has no key.
     */
    private Hashtable<Integer,Integer> hashtable = new Hashtable<>();
    /**
     * First-level index to the Y of its button inside linear1, used to scroll the left column.
     */
    private Hashtable<Integer,Integer> hashtable1 = new Hashtable<>();
    private ArrayList<SY_coustombtn> syCoustombtns = new ArrayList<>();
    private View header1,header2,header3;
    private float cx,cy;
    private boolean move = false;
    public ChaXunView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        setOnTouchListener(this);
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }
    /**
     * Moves header2 from a to b and header3 from b to a together over 500 ms. When done, it
     * restarts with the ends swapped while donghua is true, so the outer dots trade places until
     * the reply arrives; then all three dots are removed.
     */
    private void startDongHua(float a,float b){
        ObjectAnimator animator = ObjectAnimator.ofFloat(header2,"translationX",a,b).setDuration(500);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(header3,"translationX",b,a).setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(animator1);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(donghua)startDongHua(b,a);else{
                    removeViewInLayout(header1);
                    removeViewInLayout(header2);
                    removeViewInLayout(header3);
                }
            }
        });
        animatorSet.start();
    }
    public void createComponent(){
        header1 = new View(mainActivity);
         // Centre dot: a square a quarter of textHeight wide, rounded by half its width so it is a
         // circle, centred horizontally. For example, textHeight 40 and mainw 1080 give size 10
         // and X (1080 - 10) / 2 = 535.
         addView(header1,mainActivity.textHeight/4,mainActivity.textHeight/4);
        mainActivity.setCornerRadius(mainActivity.textHeight/8,header1,getResources().getColor(R.color.qianhuise_overlay));
        header1.setTranslationY(mainActivity.textHeight*2);
        header1.setTranslationX((mainActivity.mainw - header1.getLayoutParams().width)/2);
        header2 = new View(mainActivity);
         addView(header2,mainActivity.textHeight/4,mainActivity.textHeight/4);
        mainActivity.setCornerRadius(mainActivity.textHeight/8,header2,getResources().getColor(R.color.qianhuise_overlay));
        header2.setTranslationY(mainActivity.textHeight*2);
        // Outer dots sit half a textHeight left and right of the centre dot, at 515 and 555 in the
        // example above; these two X values are the animation's ends.
        header2.setTranslationX(header1.getTranslationX() - (mainActivity.textHeight/2));
        header3 = new View(mainActivity);
         addView(header3,mainActivity.textHeight/4,mainActivity.textHeight/4);
        mainActivity.setCornerRadius(mainActivity.textHeight/8,header3,getResources().getColor(R.color.qianhuise_overlay));
        header3.setTranslationY(mainActivity.textHeight*2);
        header3.setTranslationX(header1.getTranslationX() + (mainActivity.textHeight/2));
        startDongHua(header2.getTranslationX(),header3.getTranslationX());
                textView = new TextView(mainActivity);
        mainActivity.createText_3(textView,"正在加载",ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.CENTER,this,false,false);
        // The label box is 1.4 times the text width and 2.1 times its height. That box fixes the
        // left column width and each left button's height, and the label itself stays hidden until
        // removed.
        textView.setLayoutParams(new LayoutParams((int) (mainActivity.getRealWidth(textView) * 1.4), (int) (mainActivity.getRealHeight(textView) * 2.1),0,0));
        cw = textView.getLayoutParams().width;ch = textView.getLayoutParams().height;
        textView.setVisibility(INVISIBLE);
        scrollView1 = new VERTICALScrollView(mainActivity);
         // Height is read from this view's own layout params, so the view must already have them
         // when createComponent runs.
         addView(scrollView1,cw,getLayoutParams().height);
        scrollView1.setTranslationY(textView.getTranslationY());
        LinearLayout linearLayout = new LinearLayout(mainActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView1.addView(linearLayout,scrollView1.getLayoutParams().width,ViewGroup.LayoutParams.WRAP_CONTENT);
                linear1 = new AbsoluteLayout(mainActivity);
        linearLayout.addView(linear1,scrollView1.getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT);
                scrollView2 = new VERTICALScrollView(mainActivity);
         // Right column fills the remaining width and sits just right of the left one.
         addView(scrollView2,(mainActivity.mainw - cw),scrollView1.getLayoutParams().height);
        scrollView2.setTranslationY(textView.getTranslationY());
        scrollView2.setTranslationX(cw);
        LinearLayout linearLayout1 = new LinearLayout(mainActivity);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        scrollView2.addView(linearLayout1,scrollView2.getLayoutParams().width,ViewGroup.LayoutParams.WRAP_CONTENT);
                linear2 = new AbsoluteLayout(mainActivity);
        linearLayout1.addView(linear2,scrollView2.getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT);
                linear2.setClipChildren(false);
                scrollView1.setVerticalScrollBarEnabled(false);
        scrollView1.setVerticalFadingEdgeEnabled(false);
        scrollView1.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // On finger release, walks the sections in ascending index order, because Hashtable keys
        // are unordered. It syncs the left column to each section whose caption lies within four
        // textHeights of the current scroll, and later matches overwrite earlier ones. With
        // textHeight 40 and scrollY 1000, captions at 900 and 1100 both match and the second wins.
        // Returning false lets the scroll view still scroll.
        scrollView2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP)
                for (int i : new java.util.TreeSet<>(hashtable.keySet())) {
                    int yi = hashtable.get(i);//当前
                    if (((scrollView2.getScrollY()+mainActivity.textHeight*4) >= yi)&&((scrollView2.getScrollY()-mainActivity.textHeight*4) <=yi)){
                        resetScroll1btn(i+"");
                    }
                }
                return false;
            }
        });
        //发送请求
        try {
            // Request body holds only the user's phone; the method name passed along with this
            // view is ChaxunAndSub.
            JSONObject jsonObject = new JSONObject();jsonObject.put("phone",mainActivity.userphone);
             new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCYGONGJU,jsonObject,this,"ChaxunAndSub","post")
                    .sendMessage(new Message());
        } catch (Exception e) {
            // A failure while building or sending the request is only printed, and the loading
            // dots keep running.
            e.printStackTrace();
        }
    }
    /**
     * Highlights the left button whose tag equals tag, un-highlights every other one, then scrolls
     * the left column to that button. tag must be the decimal index of an entry already in
     * hashtable1, or parsing or unboxing throws.
     */
    private void resetScroll1btn(String tag){
        for (int a=0;a<linear1.getChildCount();a++){
            View view = linear1.getChildAt(a);
            if(view instanceof com.e.dhxx.scroll.SY_coustombtn){
                com.e.dhxx.scroll.SY_coustombtn syCoustombtn = (com.e.dhxx.scroll.SY_coustombtn) view;
                if(tag.equals(syCoustombtn.getTag().toString())){
                    syCoustombtn.resetBack(true);
                }else{
                    syCoustombtn.resetBack(false);
                }
            }
        }
        scrollView1.smoothScrollTo(0,hashtable1.get(Integer.parseInt(tag)));//滚动
    }
    /**
     * A code equal to the string true means message holds a JSON array of first-level entries,
     * each with a sub array; any other code shows message as an error. Either way, the loading
     * dots stop and the label is removed.
     */
    public void ChaxunAndSub(String string)throws Exception{
        JSONObject jsonObject = new JSONObject(string);
        if(jsonObject.getString("code").equals("true")){
            JSONArray jsonArray = new JSONArray(jsonObject.getString("message"));
            //一级标题
            for (int a=0;a<jsonArray.length();a++){
                float preViewHeight = 0;//上一个view的高度
                // Buttons are stacked by translation, so each new one starts at the bottom edge of
                // the last child.
                if(linear1.getChildCount()>=1) {
                    View view = linear1.getChildAt(linear1.getChildCount() - 1);
                    preViewHeight = view.getLayoutParams().height + view.getTranslationY();
                }
                JSONObject childObject = new JSONObject(jsonArray.getString(a));
                com.e.dhxx.scroll.SY_coustombtn syCoustombtn = new SY_coustombtn(mainActivity);
               linear1.addView(syCoustombtn,cw,ch);
                syCoustombtn.createGongjuTitle(childObject,false,this);
                syCoustombtn.setTranslationY(preViewHeight);
                // The index as a string tag is the key that links this button to both tables.
                syCoustombtn.setTag(a+"");//设置TAG
                syCoustombtn.setOnClickListener(new syBtn());
                syCoustombtns.add(syCoustombtn);
                hashtable1.put(a,(int)syCoustombtn.getTranslationY());//第一栏
                // The first entry starts highlighted.
                if(a == 0){
                    syCoustombtn.resetBack(true);
                }
                JSONArray childArray = new JSONArray(childObject.getString("sub"));
                //二级标题
                String suptitle = "";int gridLines = 3;int viewWidth = (linear2.getLayoutParams().width - mainActivity.textHeight /4*(gridLines+1))/gridLines;int viewHeight = ch;
                int hei=0;int wi=0;float preViewHeight1 = 0;//上一个view的高度默认0
                for (int b=0;b<childArray.length();b++){
                    JSONObject childchildObject = new JSONObject(childArray.getString(b));
                    // Items whose gengxintype contains 禁 are left out entirely.
                    if(childchildObject.getString("gengxintype").contains("禁"))continue;
                    // A change of suptitle starts a new captioned block below everything already
                    // in linear2, and the grid position restarts at row 0, column 0.
                    if(!suptitle.equals(childchildObject.getString("suptitle"))){
                        suptitle = childchildObject.getString("suptitle");
                        if(linear2.getChildCount()>0){
                            View view = linear2.getChildAt(linear2.getChildCount()-1);
                            preViewHeight1 = view.getLayoutParams().height + view.getTranslationY();
                        }
                        TextView textView1 = new TextView(mainActivity);mainActivity.createText_3(textView1,childchildObject.getString("suptitle"), ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL,linear2,true,false);
                        textView1.setLayoutParams(new LayoutParams(mainActivity.getRealWidth(textView1), mainActivity.getRealHeight(textView1),0,0));
                        textView1.setTranslationX(mainActivity.bordertop/2);
                        // Caption goes one textHeight under the previous bottom, and its cells
                        // start a quarter textHeight below the caption.
                        textView1.setTranslationY(preViewHeight1+mainActivity.textHeight);
                        float p1=textView1.getTranslationY()+textView1.getLayoutParams().height;
                        preViewHeight1 = p1 + (mainActivity.textHeight/4);
                        // Only an entry's first caption is recorded, so tapping its left button
                        // scrolls to the top of its block.
                        if(!hashtable.containsKey(a))hashtable.put(a,(int)textView1.getTranslationY());
                        //初始化数据
                        hei=0;wi=0;
                    }
                    //更新linear2的子控件
                    com.e.dhxx.scroll.SY_coustombtn syCoustombtn1 = new SY_coustombtn(mainActivity);
                    syCoustombtn1.setClipChildren(false);
                    // Cells are a quarter textHeight narrower than the column pitch and three
                    // eighths of a textHeight shorter than a left button.
                    linear2.addView(syCoustombtn1,(viewWidth-mainActivity.textHeight/4),viewHeight-mainActivity.textHeight/4-mainActivity.textHeight/8);
                    // X = (cell width + gap + gap/3) * column + textHeight/2 + gap/3. With cell
                    // 243 and textHeight 40 (gap 10, gap/3 = 3), the columns land at 23, 279 and
                    // 535.
                    syCoustombtn1.setTranslationX(((((syCoustombtn1.getLayoutParams().width+(mainActivity.textHeight/4)+(mainActivity.textHeight/4)/(gridLines))*wi))+(mainActivity.textHeight/2)) + (mainActivity.textHeight/4)/(gridLines));
                    // Rows step by cell height plus half a textHeight below the block's start.
                    syCoustombtn1.setTranslationY(((syCoustombtn1.getLayoutParams().height+mainActivity.textHeight/2)*hei)+preViewHeight1);
                    syCoustombtn1.createGongjuTitle(childchildObject,true,this);
                    if(++wi==0)continue;
                    // After the third cell, the column wraps to 0 on the next row.
                    if(wi %gridLines==0){hei++;wi=0;}
                }
            }
            // Children are placed by translation, which layout measuring ignores. So each column's
            // height is set to its last child's bottom plus one textHeight, making the full
            // content scrollable; an empty column keeps its size.
            View view = linear2.getChildAt(linear2.getChildCount()-1);
            if(view!=null)linear2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(linear2.getLayoutParams().width,view.getLayoutParams().height+(int)view.getTranslationY()+mainActivity.textHeight));
            View viewv = linear1.getChildAt(linear1.getChildCount()-1);
            if(viewv!=null)linear1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(linear1.getLayoutParams().width,viewv.getLayoutParams().height+(int)viewv.getTranslationY()+mainActivity.textHeight));
        }else{
            mainActivity.showError(jsonObject.getString("message"));
        }
        // Stops looping after the current dot cycle; the dots are removed when it ends.
        donghua = false;
        removeViewInLayout(textView);
    }
    /**
     * Scrolls the right column to the tapped entry's first caption if it has one, then highlights
     * the button and scrolls the left column to it.
     */
    class syBtn implements OnClickListener {
        @Override
        public void onClick(View v) {
            if(hashtable.containsKey(Integer.parseInt(v.getTag().toString())))scrollView2.smoothScrollTo(0,hashtable.get(Integer.parseInt(v.getTag().toString())));
            resetScroll1btn(v.getTag().toString());
        }
    }
    /**
     * Consumes every touch that reaches the layout itself, so it does not pass to views behind it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
