/*
 * Builds a two-column picture browser: a left scroll column of category buttons and a right scroll
 * column of section titles and picture buttons, filled from a JSON reply. createComponent draws
 * three dots whose outer two swap places in a loop while loading, builds both columns, and posts
 * the user's phone number, naming tuPianAndSub as the handler for the reply. tuPianAndSub stacks
 * every child by translationY and records, per category index, the button Y in hashtable1 and the
 * first section-title Y in hashtable. These two maps link the columns: tapping a category scrolls
 * the right column, and releasing the right column highlights a category.
 */
package com.e.dhxx.view.gongju.tupian;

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

/**
 * 图片展示页面
 */
public class TuPianView extends AbsoluteLayout implements View.OnTouchListener {
    private  View header1,header2,header3;
    /**
     * Keeps the loading-dot animation repeating. Once it is false, the current cycle finishes and
     * the three dots are removed.
     */
    private boolean donghua = true;
    private TextView textView;
    private VERTICALScrollView scrollView1,scrollView2;
    private AbsoluteLayout linear1,linear2;
    /**
     * Category index to the Y of that category's first section title in linear2. A category gets a
     * key only if at least one of its sub items is not skipped.
     */
    private Hashtable<Integer,Integer> hashtable = new Hashtable<>();
    /**
     * Category index to the Y of its button in linear1. Every category gets an entry, so lookups
     * by a button tag always find one.
     */
    private Hashtable<Integer,Integer> hashtable1 = new Hashtable<>();
    private int itemWidth,itemHeight;
    private MainActivity mainActivity;
    private ArrayList<SY_coustombtn> syCoustombtns = new ArrayList<>();
    public TuPianView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        setOnTouchListener(this);
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }
    /**
     * Moves header2 from cx1 to cx2 and header3 from cx2 to cx1 at the same time, over 500 ms.
     * When it ends, it calls itself with the arguments swapped, so the dots swap back and forth
     * until donghua turns false.
     */
    private void startDongHua(final float cx1, final float cx2){
          ObjectAnimator animator = ObjectAnimator.ofFloat(header2,"translationX",cx1,cx2);
          animator.setDuration(500);
          ObjectAnimator animator1 = ObjectAnimator.ofFloat(header3,"translationX",cx2,cx1);
          animator1.setDuration(500);
          AnimatorSet animatorSet = new AnimatorSet();
          animatorSet.play(animator).with(animator1);
          animatorSet.addListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                  super.onAnimationEnd(animation);
                  if(donghua)
                  startDongHua(cx2,cx1);
                  else {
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
        addView(header1,mainActivity.textHeight/4,mainActivity.textHeight/4);
        mainActivity.setCornerRadius(mainActivity.textHeight/8,header1,getResources().getColor(R.color.qianhuise_overlay));
        header1.setTranslationY(mainActivity.textHeight*2);
        // Centres the first dot. For example, with mainw 1080 and textHeight 80 the dot is 20
        // wide, so its X is 530. header2 then sits at 490 and header3 at 570.
        header1.setTranslationX((mainActivity.mainw-header1.getLayoutParams().width)/2);

        header2 = new View(mainActivity);
        addView(header2,mainActivity.textHeight/4,mainActivity.textHeight/4);
        mainActivity.setCornerRadius(mainActivity.textHeight/8,header2,getResources().getColor(R.color.qianhuise_overlay));
        header2.setTranslationY(mainActivity.textHeight*2);
        header2.setTranslationX(header1.getTranslationX()-mainActivity.textHeight/2);

        header3 = new View(mainActivity);
        addView(header3,mainActivity.textHeight/4,mainActivity.textHeight/4);
        mainActivity.setCornerRadius(mainActivity.textHeight/8,header3,getResources().getColor(R.color.qianhuise_overlay));
        header3.setTranslationY(mainActivity.textHeight*2);
        header3.setTranslationX(header1.getTranslationX()+mainActivity.textHeight/2);

        startDongHua(header2.getTranslationX(),header3.getTranslationX());
        textView = new TextView(mainActivity);
        mainActivity.createText_3(textView,"正在加载",ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.CENTER,this,false,false);
        // The hidden loading text is only a measuring template. Its measured size times 1.4 and
        // 2.1 (for example 100x40 becomes 140x84) sets itemWidth and itemHeight, which are the
        // left column's width and the size of each category button.
        textView.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (mainActivity.getRealWidth(textView)*1.4),
                (int) (mainActivity.getRealHeight(textView)*2.1),0,0));
        itemWidth = textView.getLayoutParams().width;
        itemHeight = textView.getLayoutParams().height;
        textView.setVisibility(View.INVISIBLE);

        scrollView1 = new VERTICALScrollView(mainActivity);
        // Reads this view's own layout params, so createComponent must run only after this view
        // has been given layout params with a height.
        addView(scrollView1,itemWidth,getLayoutParams().height);
        scrollView1.setTranslationY(textView.getTranslationY());
        LinearLayout linear11 = new LinearLayout(mainActivity);
        linear11.setOrientation(LinearLayout.VERTICAL);
        scrollView1.addView(linear11,scrollView1.getLayoutParams().width,ViewGroup.LayoutParams.WRAP_CONTENT);
        linear1 = new AbsoluteLayout(mainActivity);
        // Each AbsoluteLayout sits inside a vertical LinearLayout, which is why its height is
        // later reset with LinearLayout.LayoutParams.
        linear11.addView(linear1,scrollView1.getLayoutParams().width,ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView2 = new VERTICALScrollView(mainActivity);
        // The right column fills the rest of the screen width and is shifted right by itemWidth,
        // so it sits beside the category column.
        addView(scrollView2,mainActivity.mainw-itemWidth,scrollView1.getLayoutParams().height);
        scrollView2.setTranslationY(textView.getTranslationY());
        scrollView2.setTranslationX(itemWidth);
        LinearLayout linearLayout = new LinearLayout(mainActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView2.addView(linearLayout,scrollView2.getLayoutParams().width,ViewGroup.LayoutParams.WRAP_CONTENT);
        linear2 = new AbsoluteLayout(mainActivity);
        linearLayout.addView(linear2,scrollView2.getLayoutParams().width,ViewGroup.LayoutParams.WRAP_CONTENT);

        scrollView2.setVerticalScrollBarEnabled(false);
        scrollView2.setVerticalFadingEdgeEnabled(false);
        scrollView2.setOverScrollMode(View.OVER_SCROLL_NEVER);

        scrollView1.setVerticalScrollBarEnabled(false);
        scrollView1.setVerticalFadingEdgeEnabled(false);
        scrollView1.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The match is checked only when the finger lifts, using the scroll position at
                // that moment. Returning false lets the scroll view still handle the event.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    // The loop reads, in order, the categories that have a title. If several titles
                    // lie within textHeight*4 of the scroll position, the last match ends up
                    // highlighted.
                    for(int x : new java.util.TreeSet<>(hashtable.keySet())){
                        int spacing = hashtable.get(x);
                        // A title matches when it lies within textHeight*4 of scrollY. For
                        // example, with textHeight 40 and scrollY 1000, any title whose Y is from
                        // 840 to 1160 matches.
                        if(scrollView2.getScrollY()+mainActivity.textHeight*4>=spacing&&scrollView2.getScrollY()-mainActivity.textHeight*4<=spacing)
                            resetScroll1btn(""+x);
                    }
                }
                return false;
            }
        });
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone",mainActivity.userphone);
            SY_zhuyemessage syZhuyemessage = new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCYGONGJU,jsonObject,this,"tuPianAndSub","post");
            syZhuyemessage.sendMessage(new Message());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    class syBtn implements OnClickListener{

        @Override
        public void onClick(View v) {
            // Tags hold the category index as text. Categories with no shown sub item have no
            // hashtable entry, so the right column does not move, but the button is still
            // highlighted.
            Integer spacing = hashtable.get(Integer.parseInt(v.getTag().toString()));
            if(spacing!=null)
                scrollView2.smoothScrollTo(0,spacing);
            resetScroll1btn(v.getTag().toString());
        }
    }
    /**
     * Highlights only the category button whose tag equals tag and un-highlights the rest, then
     * scrolls the left column so that button's stored Y is at the top.
     */
    private void resetScroll1btn(String tag){
        for(int x=0;x<linear1.getChildCount();x++){
            View view = linear1.getChildAt(x);
            if(view instanceof SY_coustombtn){
                SY_coustombtn btn = (SY_coustombtn) view;
                if(tag.equals(btn.getTag().toString()))
                    btn.resetBack(true);
                else
                    btn.resetBack(false);
            }
        }
        scrollView1.smoothScrollTo(0,hashtable1.get(Integer.parseInt(tag)));
    }
    public void tuPianAndSub(String message) throws Exception{
        JSONObject jsonObject = new JSONObject(message);
        // The server's code field is compared as the string "true". Any other value shows the
        // message as an error.
        if(jsonObject.getString("code").equals("true")){
            float translationY;
            float translationY1 ;
            JSONArray array = new JSONArray(jsonObject.getString("message"));
            for(int x=0;x<array.length();x++){
                translationY = 0;
                // Category buttons are stacked by translation: each one starts at the previous
                // button's Y plus its height. For example, with itemHeight 84 they land at 0, 84,
                // 168.
                if(this.linear1.getChildCount()>=1){
                   AbsoluteLayout view1 = ((AbsoluteLayout)this.linear1);
                   View v = view1.getChildAt(view1.getChildCount()-1);
                   translationY = v.getTranslationY()+v.getLayoutParams().height;
                }
                JSONObject jsonObject1 = new JSONObject(array.getString(x));
                SY_coustombtn sy_coustombtn = new SY_coustombtn(mainActivity);
                linear1.addView(sy_coustombtn,itemWidth,itemHeight);
                sy_coustombtn.createGongjuTitle(jsonObject1,false,this);

                sy_coustombtn.setTranslationY(translationY);
                // Resets for each category, so a category's first shown item always starts a new
                // section title, even if the previous category ended with the same suptitle.
                String title="";
                sy_coustombtn.setTag(x+"");
                sy_coustombtn.setOnClickListener(new syBtn());
                syCoustombtns.add(sy_coustombtn);

                hashtable1.put(x,(int)sy_coustombtn.getTranslationY());
                // The first category starts highlighted, matching the top of the right column.
                if(x==0)
                    sy_coustombtn.resetBack(true);
                // getString throws if the sub key is missing, and the exception leaves
                // tuPianAndSub.
                JSONArray subarray = new JSONArray(jsonObject1.getString("sub"));
                translationY1 =0;
                for(int y=0;y<subarray.length();y++){
                    JSONObject jsonObject2 = new JSONObject(subarray.getString(y));
                    // Items whose gengxintype contains 禁 are skipped entirely, with no title and
                    // no picture.
                    if(jsonObject2.getString("gengxintype").contains("禁"))
                        continue;
                    // A new invisible section title is added only when suptitle changes from the
                    // previous shown item, so consecutive items with the same suptitle share one
                    // title.
                    if(title.equals(jsonObject2.getString("suptitle"))){
                    }else {
                        title = jsonObject2.getString("suptitle");
                        if(this.linear2.getChildCount()>=1){
                           AbsoluteLayout view1 = this.linear2;
                           View v = view1.getChildAt(view1.getChildCount()-1);
                           translationY1 = v.getLayoutParams().height+v.getTranslationY();
                        }
                        TextView textView1 = new TextView(mainActivity);
                        mainActivity.createText_3(textView1,jsonObject2.getString("suptitle"),ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.CENTER,linear2,true,false);
                        textView1.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(textView1),mainActivity.getRealHeight(textView1),0,0));
                        textView1.setTranslationX(mainActivity.bordertop/2);
                        textView1.setTranslationY(translationY1);
                        translationY1 = textView1.getTranslationY();
                        // Only the first section title of a category is kept, so a category maps to
                        // the Y of its first section title.
                        if(!hashtable.containsKey(x))hashtable.put(x,(int)textView1.getTranslationY());
                        // The title is invisible but keeps its place, so it still takes up space
                        // and serves as the stacking anchor for the picture below it.
                        textView1.setVisibility(View.INVISIBLE);
                    }

                        // Picture buttons fill the right column minus a textHeight margin on each
                        // side. Their height uses integer division, so btnSize 301 gives 301/3*2 =
                        // 200.
                        int btnSize  = scrollView2.getLayoutParams().width-mainActivity.textHeight*2;
                        AbsoluteLayout view1 = this.linear2;
                        View v = view1.getChildAt(view1.getChildCount()-1);
                        SY_coustombtn sy_coustombtn1 = new SY_coustombtn(mainActivity);
                        linear2.addView(sy_coustombtn1,btnSize,btnSize/3*2);
                        sy_coustombtn1.setTranslationX(mainActivity.textHeight);
                        // The new picture goes below the last child in linear2, which is either
                        // the title just added or the previous picture. A textHeight gap is added
                        // unless this is the category's first sub item (y is 0).
                        if (y == 0)
                            sy_coustombtn1.setTranslationY(v.getTranslationY() + v.getLayoutParams().height);
                        else
                            sy_coustombtn1.setTranslationY(v.getTranslationY() + v.getLayoutParams().height + mainActivity.textHeight);
                        sy_coustombtn1.createGongJuTuPian(jsonObject2, this);

                }

            }
            // Children are placed by translation, so both columns are sized by hand to the last
            // child's bottom plus textHeight. Without that they would not scroll to the end. A
            // column with no child keeps its size.
            AbsoluteLayout view1 = this.linear2;
            if(view1.getChildCount()>=1){
            View v = view1.getChildAt(view1.getChildCount()-1);
            AbsoluteLayout linearLayout = this.linear2;
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(this.linear2.getLayoutParams().width
                    , v.getLayoutParams().height + (int)v.getTranslationY()+mainActivity.textHeight));
            }
            AbsoluteLayout view2 = this.linear1;
            if(view2.getChildCount()>=1){
            View v1 = view2.getChildAt(view2.getChildCount()-1);
            AbsoluteLayout linearLayout1 = this.linear1;
            linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(this.linear1.getLayoutParams().width
                    , v1.getLayoutParams().height + (int)v1.getTranslationY()+mainActivity.textHeight));
            }

        }else
            mainActivity.showError(jsonObject.getString("message"));
            // Runs whether or not the reply succeeded, because it sits outside the else. This
            // stops the dot loop and removes the loading text in both cases.
            donghua = false;
            removeViewInLayout(textView);
    }

    /**
     * Consumes every touch that reaches this layout, so touches do not fall through to views
     * beneath it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
