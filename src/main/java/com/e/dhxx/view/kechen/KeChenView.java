/*
 * Builds a tabbed course list. createComponent requests the type names, and GetTypeAndGenxin lays
 * out a row of type buttons, a sliding indicator strip, a row for subtype filters and a pager
 * holding one SY_coustomscroll per type. chooseTitle selects a type by the index kept in tag,
 * slides the indicator and then either moves the pager or, for a list with no rows yet, calls
 * onClick, which restarts the list and calls httprequest. GetKeChen takes each reply, drops it if
 * requestTag no longer equals tag, caches the type's subtype labels and passes the items to
 * printInfo. The fields tag, tagname, subtag and page are shared by all these calls, so each
 * request reflects the latest selection.
 */
package com.e.dhxx.view.kechen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.HORIZONTALScrollView;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.scroll.SY_previewscroll;
import com.e.dhxx.scroll.ScrollViewListener_2;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Child views are placed with x and y of zero and then positioned by translationX/Y, so the order
 * in which they are measured and moved matters.
 */
public class KeChenView extends AbsoluteLayout implements View.OnTouchListener, View.OnClickListener {
    private MainActivity mainActivity;
    private HORIZONTALScrollView horizontalScrollView;
    private HORIZONTALScrollView bk_horizontalScrollView;
    private HORIZONTALScrollView hor2;
    private SY_previewscroll sy_previewscroll;
    /**
     * Index of the selected type; it indexes kechentypearrs, sy_previewscroll.scroll_arr and the
     * indicator offset alike, so these must stay in button order.
     */
    private int tag;
    private ArrayList<TextView> kechentypearrs = new ArrayList<>();
    private LinearLayout h_linear;
    private LinearLayout h_linear1;
    private FrameLayout bk_view;
    /**
     * Subtype filter labels keyed by type name, built on a type's first successful reply and shown
     * again by chooseTitle; two types with the same name would share one entry.
     */
    private Hashtable<String, ArrayList<TextView>> hashtable = new Hashtable<>();
    /**
     * Text of the selected type button, sent as the request's tag and matched against button text
     * in onClick.
     */
    private String tagname;
    /**
     * Selected subtype filter, where the empty string means the all-subtypes label; one value
     * serves every type, so onClick clears it whenever a type is reloaded.
     */
    private String subtag = "";
    /**
     * Type index that the most recent request was sent for.
     */
    private int requestTag;
    /**
     * Page number sent with each request; page 1 means the list restarts, which also decides the
     * scroll position passed to endrequest in GetKeChen.
     */
    public int page = 1;
    public KeChenView(MainActivity mainActivity)
    {
        super(mainActivity);
        this.mainActivity = mainActivity;
        // onTouch returns true, so touches on this layout's empty areas are consumed here instead
        // of reaching views behind it.
        setOnTouchListener(this);
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }
    public void createComponent()
    {
        try {
            JSONObject jsonObject = new JSONObject();
            // The string GetTypeAndGenxin matches the method below that parses this reply; every
            // other method here uses views that method builds, so this request must complete
            // first.
            SY_zhuyemessage synew = new SY_zhuyemessage(mainActivity,mainActivity.dir +  mainActivity.JLCYGONGJU, jsonObject,this, "GetTypeAndGenxin", "post");
            Message msg = new Message();
            synew.sendMessage(msg);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Expects code and message, where message holds a kechentype array of objects, each with a
     * kechentype name; any code other than "true" shows message as an error, and JSON errors are
     * thrown to the caller.
     */
    public void GetTypeAndGenxin(String jsonstr)throws Exception
    {
        JSONObject jsonObject = new JSONObject(jsonstr);
        if (jsonObject.getString("code").equals("true"))
        {
            JSONObject message = new JSONObject(jsonObject.getString("message"));
            horizontalScrollView = new HORIZONTALScrollView(mainActivity);
            addView(horizontalScrollView, new LayoutParams(mainActivity.mainw, LayoutParams.WRAP_CONTENT,0,0));
            horizontalScrollView.setTranslationY(mainActivity.textHeight/2);
            h_linear = new LinearLayout(mainActivity);
            h_linear.setOrientation(LinearLayout.HORIZONTAL);
            horizontalScrollView.addView(h_linear, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Keeps the indicator strip at the same x as the type row, so the indicator stays
            // under its button while the row scrolls.
            horizontalScrollView.setScrollViewListener(new ScrollViewListener_2() {
                @Override
                public void onScrollChanged(HORIZONTALScrollView scrollView, int x, int y, int oldx, int oldy) {
                    bk_horizontalScrollView.smoothScrollTo(x,0);
                }
            });

            JSONArray kechentypes = new JSONArray(message.getString("kechentype"));
            ArrayList<String>kechentype = new ArrayList<>();
            for(int i=0;i<kechentypes.length();i++)
            {
                JSONObject object = new JSONObject(kechentypes.getString(i));
                kechentype.add(object.getString("kechentype"));
            }
            // No types: only the title strip stays, as the pager needs a first tab.
            if(kechentype.isEmpty())
            {
                return;
            }

            /*
            * 设置选择类型*/
            sy_previewscroll = new SY_previewscroll(mainActivity);
            hor2 = new HORIZONTALScrollView(mainActivity);
            // The subtype row is as wide as the type row (one screen) and one text height tall.
            addView(hor2, horizontalScrollView.getLayoutParams().width, mainActivity.textHeight);
            hor2.setTranslationX(horizontalScrollView.getTranslationX());
            LinearLayout hor2_linear = new LinearLayout(mainActivity);
            hor2_linear.setOrientation(LinearLayout.HORIZONTAL);
            hor2.addView(hor2_linear, horizontalScrollView.getLayoutParams().width, mainActivity.textHeight);
            for(int i=0;i<kechentype.size();i++)
            {
                TextView button = new TextView(mainActivity);
                mainActivity.createText_3(button,kechentype.get(i),ViewGroup.LayoutParams.WRAP_CONTENT,(int)(mainActivity.textHeight*1.2),Gravity.CENTER,h_linear,false,false);
                // Each type button is a quarter of the screen wide, so four fit per screen;
                // chooseTitle relies on this when it scrolls by tag / 4 screens.
                button.setLayoutParams(new LinearLayout.LayoutParams(mainActivity.mainw/4,(int)(mainActivity.getRealHeight(button)*1.3)));
                button.setTextColor(getResources().getColor(R.color.shenhei));
                if(i==0)
                {
                    // Provisional position, replaced once the indicator strip has been placed
                    // below the type row.
                    hor2.setTranslationY(button.getTranslationY() + button.getLayoutParams().height +mainActivity.textHeight/2);
                }
                // The tag is the button's index as a string; chooseTitle parses it back into tag.
                button.setTag(i+"");
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // true makes chooseTitle move the pager once the indicator slide ends.
                        chooseTitle((TextView)v,true);
                    }
                });
                kechentypearrs.add(button);
                // The same button goes into both lists, so index i names one type in both.
                sy_previewscroll.button_arr.add(button);
            }
            bk_horizontalScrollView = new HORIZONTALScrollView(mainActivity);
            addView(bk_horizontalScrollView,new LayoutParams(mainActivity.mainw,LayoutParams.WRAP_CONTENT,0,0));
            bk_horizontalScrollView.setTranslationY(hor2.getTranslationY()+hor2.getLayoutParams().height);
            h_linear1 = new LinearLayout(mainActivity);
            h_linear1.setOrientation(LinearLayout.HORIZONTAL);
            bk_horizontalScrollView.addView(h_linear1,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            bk_view = new FrameLayout(mainActivity);
            // The indicator cell is one button wide, so translating it by width times tag puts it
            // under button tag.
            h_linear1.addView(bk_view,new LinearLayout.LayoutParams(mainActivity.mainw/4,mainActivity.textHeight/8));
            mainActivity.setCornerRadius(mainActivity.textHeight/16,bk_view,getResources().getColor(R.color.transparent));
            bk_horizontalScrollView.setTranslationY(mainActivity.getRealHeight(horizontalScrollView)+horizontalScrollView.getTranslationY());
            hor2.setTranslationY(bk_horizontalScrollView.getTranslationY()+bk_view.getLayoutParams().height+mainActivity.textHeight/2);
            View view = new View(mainActivity);
            bk_view.addView(view,bk_view.getLayoutParams().width/2,bk_view.getLayoutParams().height);
            // The coloured bar is half the cell and centred: on a 1080-pixel screen the cell is
            // 270, the bar 135 and its offset (270 - 135) / 2 = 67.
            view.setTranslationX((bk_view.getLayoutParams().width-view.getLayoutParams().width)/2);
            view.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));
            // One empty spacer per remaining type widens this strip to match the type row, so both
            // can scroll to the same x.
            for(int i=1;i<kechentype.size();i++)
            {
                h_linear1.addView(new View(mainActivity),new LinearLayout.LayoutParams(mainActivity.mainw/4,mainActivity.textHeight/4));
            }
            // The pager fills this view's height below the subtype row; getLayoutParams() must
            // already be set, so this view has to be attached to a parent before the reply
            // arrives.
            addView(sy_previewscroll,new LayoutParams(mainActivity.mainw,getLayoutParams().height-(int)(hor2.getTranslationY()+hor2.getLayoutParams().height),0,0));
            sy_previewscroll.setTranslationY(hor2.getTranslationY()+hor2.getLayoutParams().height);
            // One list per type, in button order. The pager's scroll_subarr gets an extra list
            // when i is first and another when i is last (both on the one pass if there is a
            // single type), and only those indices get a tag.
            for(int i=0;i<kechentype.size();i++)
            {
                SY_coustomscroll coustomscroll = new SY_coustomscroll(mainActivity,0,this);
                sy_previewscroll.scroll_arr.add(coustomscroll);
                if(i==0)
                {
                    SY_coustomscroll coustomscroll_2 = new SY_coustomscroll(mainActivity,0,this);
                    sy_previewscroll.scroll_subarr.add(coustomscroll_2);
                    coustomscroll.setTag(i+"");
                }
                if(i==kechentype.size()-1)
                {
                    SY_coustomscroll coustomscroll_2 = new SY_coustomscroll(mainActivity,0,this);
                    sy_previewscroll.scroll_subarr.add(coustomscroll_2);
                    coustomscroll.setTag(i+"");
                }
            }
            sy_previewscroll.type = 2;
            sy_previewscroll.supview = KeChenView.this;
            sy_previewscroll.bkView = bk_view;
            sy_previewscroll.createComponent();
            // false: the first selection loads data instead of moving the pager.
            chooseTitle((TextView) sy_previewscroll.button_arr.get(0),false);
        }
        else
        {
            mainActivity.showError(jsonObject.getString("message"));
        }
    }

    /**
     * Resets all type buttons, hides every subtype label and shows only those cached under v's
     * text, then slides the indicator; isclick decides what runs when the 200 ms slide ends.
     */
    public void chooseTitle(TextView v,boolean isclick)
    {
        for (int i = 0; i < h_linear.getChildCount(); i++)
        {
            TextView va = (TextView) h_linear.getChildAt(i);
            va.setTextColor(getResources().getColor(R.color.shenhei));
            va.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        LinearLayout linearLayout = (LinearLayout) hor2.getChildAt(0);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            TextView va_2 = (TextView) linearLayout.getChildAt(i);
            va_2.setVisibility(View.GONE);
        }

        if(hashtable.keySet().contains(v.getText().toString()))
        {
            ArrayList<TextView>arr = hashtable.get(v.getText().toString());
            for (int i = 0; i < arr.size(); i++) {
                arr.get(i).setVisibility(VISIBLE);
            }
        }

        tagname = v.getText().toString();
        v.setTextColor(getResources().getColor(R.color.qianlan_overlay));
        v.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        AnimatorSet animatorSet = new AnimatorSet();
        tag = Integer.parseInt(v.getTag().toString());
        // Target x is cell width times index; with 270-pixel cells, index 3 slides to 810.
        ObjectAnimator translationx = ObjectAnimator.ofFloat(bk_view, "translationX", bk_view.getTranslationX(),
                bk_view.getLayoutParams().width * tag);
        translationx.setDuration(200);
        animatorSet.play(translationx);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if(isclick)
                {
                    // A tap moves the pager to the tapped index.
                    sy_previewscroll.setMoveInfo(Integer.parseInt(v.getTag().toString()));
                    sy_previewscroll.moveleft();
                }
                else
                {
                    // Four buttons per screen, so index 5 gives screen 1 and both strips scroll by
                    // one screen width.
                    int view_tag = tag / 4;
                    horizontalScrollView.smoothScrollTo(view_tag*horizontalScrollView.getLayoutParams().width,0);
                    bk_horizontalScrollView.smoothScrollTo(view_tag*horizontalScrollView.getLayoutParams().width,0);
                    SY_coustomscroll syCoustomscroll= (SY_coustomscroll) sy_previewscroll.scroll_arr.get(tag);
                    // Marks this list to be cleared when the next reply arrives.
                    syCoustomscroll.shuaxin= true;
                    // A single child means no item rows have been printed yet, so onClick starts
                    // the first request; a list that already has rows is left as it is.
                    if(syCoustomscroll.content_liner.getChildCount()==1)
                    {
                        tag = tag;
                        onClick(v);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Appends rows to the list of the type at tag. Each new view is placed by translationY below
     * the current last child plus a text-height gap, so the list must already hold at least one
     * child to measure from.
     */
    public void printInfo(JSONArray kechenarr)throws Exception
    {
        ArrayList<JSONObject>arrs = new ArrayList<JSONObject>();
        for(int i=0;i<kechenarr.length();i++)
        {
            arrs.add(new JSONObject(kechenarr.getString(i)));
        }
        SY_coustomscroll syCoustomscroll = (SY_coustomscroll) sy_previewscroll.scroll_arr.get(tag);
        String typeName = "";
        for(int i=0;i<arrs.size();i++)
        {
            JSONObject object = arrs.get(i);
            View last = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);
            // A heading is added whenever kechenname differs from the previous item's. typeName
            // starts empty on each call, so names A, A, B, A give headings A, B, A, and a page
            // continuing the last page's name repeats its heading.
            if(!typeName.equals(object.getString("kechenname")))
            {
                TextView label = new TextView(mainActivity);
                mainActivity.createText_3(label,object.getString("kechenname"),LayoutParams.WRAP_CONTENT,mainActivity.bigfontsize, Gravity.CENTER,syCoustomscroll.content_liner,true,false);
                label.setLayoutParams(new LayoutParams(mainActivity.getRealWidth(label),mainActivity.getRealHeight(label),0,0));
                typeName = object.getString("kechenname");
                label.setTranslationX(mainActivity.textHeight);
                label.setTranslationY(last.getTranslationY()+last.getLayoutParams().height+mainActivity.textHeight);
            }


            // Read the last child again, since a heading may just have been added.
            View last_2 = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);
            SY_coustombtn coustombtn = new SY_coustombtn(mainActivity);
            coustombtn.setTranslationY(last_2.getTranslationY()+last_2.getLayoutParams().height+mainActivity.textHeight);
            // Each row is a full screen wide and five text heights tall.
            syCoustomscroll.content_liner.addView(coustombtn,mainActivity.mainw,mainActivity.textHeight*5);
            coustombtn.createKechen(object,this);
            View line = new View(mainActivity);
            line.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));
            syCoustomscroll.content_liner.addView(line,mainActivity.mainw-mainActivity.textHeight*2,1);
            line.setTranslationX(mainActivity.textHeight);
            // A 1-pixel divider a quarter text height below the row, inset one text height on each
            // side; the next item is placed below this line.
            line.setTranslationY(coustombtn.getLayoutParams().height+coustombtn.getTranslationY()+mainActivity.textHeight/4);
        }
    }

    /**
     * Handles a list reply, which carries items in arrs and subtype names in subs.
     */
    public void GetKeChen(String jsonstr)throws Exception
    {
        JSONObject jsonObject = new JSONObject(jsonstr);
        // A reply for a type that is no longer selected is dropped, so switching types during a
        // request cannot fill the wrong list.
        if(requestTag != tag)return;
        SY_coustomscroll syCoustomscroll= (SY_coustomscroll) sy_previewscroll.scroll_arr.get(tag);
        if(jsonObject.getString("code").equals("true"))
        {
            JSONObject message = new JSONObject(jsonObject.getString("message"));
            JSONArray arrs = new JSONArray(message.getString("arrs"));
            JSONArray subs = new JSONArray(message.getString("subs"));
            if(syCoustomscroll.shuaxin){
                mainActivity.DeleteAll(syCoustomscroll.content_liner,1);
            }
            // Subtype labels are built only on a type's first successful reply; later replies
            // reuse the cached labels even if subs has changed.
            if(!hashtable.keySet().contains(kechentypearrs.get(tag).getText().toString()))
            {
                final LinearLayout linearLayout = (LinearLayout) hor2.getChildAt(0);
                ArrayList<TextView> list = new ArrayList<TextView>();
                for(int i=0;i<subs.length();i++)
                {
                    String type = subs.getString(i);
                    // Before the first subtype, an extra 全部 label is added that clears subtag;
                    // with an empty subs array no labels are made and an empty list is cached.
                    if(i==0)
                    {
                        final TextView atype = new TextView(mainActivity);
                        mainActivity.createText_3(atype,"全部",ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize/6*5,Gravity.CENTER,linearLayout,false,false);
                        atype.setLayoutParams(new LinearLayout.LayoutParams(mainActivity.getRealWidth(atype)+mainActivity.textHeight,mainActivity.getRealHeight(atype)));
                            // Highlighted when no subtype is selected.
                            if(subtag.equals(""))atype.setTextColor(getResources().getColor(R.color.qianlan_overlay));
                            atype.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping 全部 restarts the list at page 1 and requests again
                                    // with subtag empty.
                                    syCoustomscroll.shuaxin = true;
                                    page = 1;
                                    mainActivity.DeleteAll(syCoustomscroll.content_liner,1);
                                    subtag = "";
                                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                        ((TextView)linearLayout.getChildAt(i)).setTextColor(getResources().getColor(R.color.shenhei));
                                    }
                                    atype.setTextColor(getResources().getColor(R.color.qianlan_overlay));
                                    httprequest();
                                }
                            });
                        list.add(atype);
                    }
                    final TextView atype = new TextView(mainActivity);
                    mainActivity.createText_3(atype,type,ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize/6*5,Gravity.CENTER,linearLayout,false,false);
                    atype.setLayoutParams(new LinearLayout.LayoutParams(mainActivity.getRealWidth(atype)+mainActivity.textHeight,mainActivity.getRealHeight(atype)));
                    // Keeps the highlight on the subtype that is already selected when labels are
                    // built.
                    if(subtag.equals(type))atype.setTextColor(getResources().getColor(R.color.qianlan_overlay));
                    atype.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a subtype restarts the list at page 1 and requests again
                            // filtered by that subtype.
                            syCoustomscroll.shuaxin = true;
                            page = 1;
                            mainActivity.DeleteAll(syCoustomscroll.content_liner,1);
                            subtag = atype.getText().toString();
                            page =1;
                            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                ((TextView)linearLayout.getChildAt(i)).setTextColor(getResources().getColor(R.color.shenhei));
                            }
                            atype.setTextColor(getResources().getColor(R.color.qianlan_overlay));
                            httprequest();
                        }
                    });
                    list.add(atype);
                }
                hashtable.put(kechentypearrs.get(tag).getText().toString(),list);
            }
            // With items, page 1 replaces the list and later pages append; endrequest gets the
            // height of xiala_view for page 1, otherwise the current scroll plus one text height.
            if(arrs.length()>0)
            {
                if(page==1)mainActivity.DeleteAll(syCoustomscroll.content_liner,1);
                printInfo(arrs);
                if(page==1)syCoustomscroll.endrequest(0,syCoustomscroll.xiala_view.getLayoutParams().height);
                else syCoustomscroll.endrequest(0,syCoustomscroll.getScrollY()+mainActivity.textHeight);
            }
            else
            {
                // An empty arrs shows the empty state on any page.
                syCoustomscroll.showNone();
            }
            // Moves the indicator strip to the end of the child list, so it draws above the views
            // added after it.
            bk_horizontalScrollView.bringToFront();
        }
        else
        {
            mainActivity.showError(jsonObject.getString("message"));
        }
    }

    /**
     * Sends a list request for the selected type, subtype and page; errors are only printed.
     */
    public void httprequest()
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone",mainActivity.userphone);
            jsonObject.put("page",page+"");
            jsonObject.put("tag",tagname);
            jsonObject.put("subtag",subtag);
            // Recorded before sending so GetKeChen can match the reply to the type it was sent
            // for.
            requestTag = tag;
            // For the type 我的课程 the reply is directed to GetWodeKeChen instead of GetKeChen; both
            // requests use the same JLCY endpoint.
            if(tagname.equals("我的课程"))
            {
                SY_zhuyemessage synew = new SY_zhuyemessage(mainActivity,mainActivity.dir +  mainActivity.JLCY, jsonObject,KeChenView.this, "GetWodeKeChen", "post");
                Message msg = new Message();
                synew.sendMessage(msg);
            }
            else
            {
                SY_zhuyemessage synew = new SY_zhuyemessage(mainActivity,mainActivity.dir +  mainActivity.JLCY, jsonObject,KeChenView.this, "GetKeChen", "post");
                Message msg = new Message();
                synew.sendMessage(msg);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        TextView labe1 = (TextView)v;
        SY_coustomscroll syCoustomscroll= (SY_coustomscroll) sy_previewscroll.scroll_arr.get(tag);
        syCoustomscroll.shuaxin=true;
        mainActivity.DeleteAll(syCoustomscroll.content_liner,1);
        subtag = "";
        for(int i=0;i<kechentypearrs.size();i++)
        {
            TextView tk = kechentypearrs.get(i);
            if(tk.getText().toString().equals(tagname))tk.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            else tk.setTextColor(getResources().getColor(R.color.shenhei));
        }
        page=1;
        httprequest();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
