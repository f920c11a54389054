/*
 * Implements a looping horizontal pager. Pages of one content kind, chosen by type, sit in a row
 * inside a horizontal scroll view, with an extra lead page before them and a tail page after them.
 * createComponent builds the row and wires a touch listener that drags the row with the finger. On
 * release it settles through moveleft, moveright or moveBack, each an animation of scrollX plus an
 * optional parallax background. move_index and move_cx track the current page, and landing on the
 * lead or tail page rebuilds the row and jumps to the matching real page, which gives wrap-around.
 * A Timer posts to a Handler to advance some types on its own, touches pause that, and while a
 * drag runs the enclosing scrollers reached through supview and the parent chain are frozen until
 * the settle ends.
 */
package com.e.dhxx.scroll;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.GifRequest;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.logon.SY_flushView;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubView;
import com.e.dhxx.view.gongju.jisuan.JiSuanPane;
import com.e.dhxx.view.gongju.jisuan.JiSuanSubView;
import com.e.dhxx.view.gongju.tupian.TuPianSubSubView;
import com.e.dhxx.view.gongju.tupian.TuPianSubView;
import com.e.dhxx.view.kechen.KeChenView;
import com.e.dhxx.view.shouye.ShouYeView;
import com.e.dhxx.view.shouye.jiaoliuquan.JiaoLiuQuanView;
import com.e.dhxx.view.wode.shoucang.ShouCangView;
import com.e.dhxx.view.zhifu.HuiYuanPriceView;
import com.e.dhxx.view.zhifu.HuiYuanZhiFuView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SY_previewscroll extends AbsoluteLayout implements View.OnTouchListener, View.OnClickListener{
    /**
     * Added in createComponent at this view's own width and height, so one scroll step of
     * getLayoutParams().width is exactly one page.
     */
    public HORIZONTALScrollView horizontalScrollView;
    /**
     * Screen hosting this pager; its runtime class decides which outer scroller is frozen during a
     * drag and which view receives chooseTitle when a type 2 pager changes page.
     */
    public ViewGroup supview;
    /**
     * Real pages now in the strip, without lead and tail. Most resets assign it the very same list
     * object as button_arr or scroll_arr, not a copy; resetButton instead fills a fresh list with
     * the grid pages it builds.
     */
    public ArrayList pic_arr = new ArrayList();
    public ArrayList button_arr = new ArrayList(); //图片(ImageRequest)、gif(GifRequest)、图文(ScrollView)、按钮(SY_coustombtn)、标题(TextView)、自定义布局(HuiYuanPriceView)
    /**
     * Entry 1 becomes the lead page and entry 0 the tail page in the image, GIF, flush and price
     * resets; resetButton instead reads one entry per button, at that button's index.
     */
    public ArrayList button_subarr = new ArrayList(); //图片：ImageRequest、gif：GifRequest、图文：ScrollView、按钮：SY_coustombtn、自定义布局：HuiYuanPriceView
    /**
     * Second set for resetButton when the first and last page are the same page: the lead page
     * takes its buttons from here, because those in button_subarr already sit in the tail page and
     * a view can have only one parent.
     */
    public ArrayList button_subarr1 = new ArrayList(); //图片：ImageRequest、gif：GifRequest、图文：ScrollView、按钮：SY_coustombtn、自定义布局：HuiYuanPriceView
    /**
     * Type 2 pages; resetScroll makes pic_arr refer to this list.
     */
    public ArrayList scroll_arr = new ArrayList();
    /**
     * Type 2 lead page at entry 0 and tail page at entry 1, the reverse of the index order used
     * with button_subarr.
     */
    public ArrayList scroll_subarr = new ArrayList();
    /**
     * Row holding lead page, real pages and tail page, each one pager width wide; this child order
     * is what makes scrollX equal page index times width.
     */
    private LinearLayout title_liner;
    /**
     * Position of the first event of the current gesture; the drag offset and the release
     * direction are both measured from it.
     */
    private Point startLocation = new Point(0,0);
    /**
     * scrollX of the settled page, equal to move_index times the pager width after each settle;
     * drags scroll relative to it and moveBack returns to it.
     */
    private int move_cx = 0;
    /**
     * move counts events of the current gesture so only the first one records startLocation, and
     * goes back to 0 on release. move_index is the page in strip order: 0 is the lead page, 1 to
     * pic_arr.size() the real pages, pic_arr.size() + 1 the tail page.
     */
    private int move = 0 ,move_index = 1;   //定义循环参数
    /**
     * Content kind read by createComponent and the settle code: 0 ImageRequest pages, 1
     * SY_coustombtn grid, 2 scroll pages, 3 ImageRequest pages loaded through createImage, 4
     * ScrollView pages, 5 GifRequest pages, 6 HuiYuanPriceView pages. Must be set before
     * createComponent.
     */
    public int type = 0;
    private boolean orRequest = true;
    /**
     * Gate read by the handler. A touch clears it, and only the settle paths of types 0 and 5 set
     * it again, so a timer tick arriving mid-gesture does not start a second animation.
     */
    private boolean timerenable = true;
    /**
     * Indicator row with one child per real page in page order; the settle code highlights child i
     * for page i + 1.
     */
    private LinearLayout quan_view;
    /**
     * Optional background moved in parallax with the pages; when null only scrollX is animated.
     */
    public View bkView;
    /**
     * bkView's translationX at gesture start; drag offsets are added to it and moveBack returns
     * the view there.
     */
    private float bkcx;
    /** 定时自动滚动 */
    private Handler handler = new Handler() {
        // The Handler is bound to the Looper of the thread that builds this view, so the
        // timer-driven moveleft runs there instead of on the Timer thread, which must not touch
        // views. Ticks are dropped while timerenable is false.
        public void handleMessage(Message msg) {
            if(timerenable){
                moveleft();
            }
            super.handleMessage(msg);
        }
    };
    /** 计时器 */
    public Timer timer = new Timer();
    /**
     * Runs on the Timer's own thread and only posts message 1 to the handler. createComponent
     * schedules this single task object, and a TimerTask can be scheduled only once, so
     * createComponent must not run twice on an auto-advancing pager.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Used for moveleft's scroll and background animations and for moveright's background;
     * moveright's scroll uses a fixed 500 ms and moveBack 300 ms.
     */
    public int duration = 500;  //动画时间
    /**
     * Every image or GIF page must carry a JSON object in its accessibility label holding this
     * key, or the reset throws and its catch ends it.
     */
    public String type_key = "imgurl"; //图片地址的key
    /**
     * When true, the resets for types 0, 5 and 6 set this view as click listener on every page,
     * lead and tail included.
     */
    public boolean event = false;  //是否有点击事件
    /**
     * Rebuilt by resetPicAndTxt with one entry per page; its length is the total shown by
     * resetTupianTitleYeShu.
     */
    private JSONArray imagarrs = new JSONArray(); //图文数据集合
    /**
     * Cleared when there is at most one page, or for type 1 fewer buttons than geshu; then drags
     * are swallowed and moveleft and moveright return at once. No code in this class sets it back
     * to true.
     */
    private boolean orScroll = true; //是否能滚动
    /**
     * Height of each button cell in resetButton.
     */
    public int height = 0; //已知高度
    /**
     * Buttons per page, laid out as two rows of geshu / 2 cells. It must be at least 2 because
     * geshu / 2 is used as a divisor, and only even values give exactly geshu cells per page.
     */
    public int geshu = 8; //默认表格8个
    public int rows = 1; //行数
    public int cols = 4; //默认每行数量
    /**
     * Scroll offsets of an enclosing SY_coustomscroll, captured at gesture start.
     */
    private Point scrollLocation; //父类坐标
    /**
     * An inner pager inside a JiSuanPane clears this on the outer pager at touch down so both do
     * not drag at once, and sets it again when its settle ends.
     */
    public boolean canScroll = true; //是否可以滚动
    /**
     * Read only by types 0, 5 and 6, the ones that schedule the timer.
     */
    public boolean showmove = true; //是否开启图片自动滚动
    /**
     * When set, the resets build one indicator per real page in quan_view and the settle code
     * repaints them.
     */
    public boolean showQuan = false; //是否显示小圆圈
    private MainActivity mainActivity;

    /**
     * Registers this view as its own touch listener; onTouch returns true, so touches that reach
     * the container itself stop there. Children are built later by createComponent.
     */
    public SY_previewscroll(MainActivity mainActivity) {
        super(mainActivity);
        setOnTouchListener(this);
        this.mainActivity = mainActivity;
    }

    public ArrayList<String> arrayList = new ArrayList<>();

    /**
     * Requires this view to already carry layout params, since they size every page, and type,
     * arrays and flags to be set. Adds the scroll view and the indicator row, wires the drag
     * listener, starts the timer for auto-advancing types and fills the strip through the reset
     * for type.
     */
    public void createComponent(){
        horizontalScrollView = new HORIZONTALScrollView(mainActivity);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        addView(horizontalScrollView,new LayoutParams(getLayoutParams().width,getLayoutParams().height,0,0));

        title_liner = new LinearLayout(mainActivity);
        title_liner.setOrientation(LinearLayout.HORIZONTAL);
        horizontalScrollView.addView(title_liner,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        horizontalScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A type 2 pager with a single title swallows touches without moving and without
                // pausing the timer.
                if(type == 2 && button_arr.size() == 1){
                    return true;
                }
                // An outer pager frozen by an inner one ignores the whole gesture.
                if(canScroll == false){
                    return true;
                }
                // Pauses auto-advance for the gesture; the settle animation's end turns it back on
                // for types 0 and 5.
                timerenable = false;
                move++;
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    // On touch down, the home page's or a HuiYuanZhiFuView's scroll view stops moving
                    // until the settle animation ends. A one-page pager returns before any settle,
                    // so it leaves the home page free.
                    if(supview instanceof ShouYeView){
                        if(orScroll){
                            ((SY_shouyescroll)getParent().getParent().getParent()).canScroll = false;
                        }
                    }else if(supview instanceof HuiYuanZhiFuView){
                        ((HuiYuanZhiFuView)supview).scrollView.canMoveScroll = false;
                    }
                    // A pager inside a JiSuanPane freezes the SY_previewscroll four parents above
                    // that pane. If the chain has another shape, the cast throws, the exception is
                    // ignored and nothing is frozen.
                    if(supview instanceof JiSuanPane && orScroll){
                        try {
                            SY_previewscroll sy_scroll = (SY_previewscroll) ((JiSuanPane)supview).getParent().getParent().getParent().getParent();
                            sy_scroll.canScroll = false;
                        }catch (Exception e){

                        }
                    }
                }
                // Only the first event of a gesture records the start point and the background
                // offset, since move returns to 0 on release.
                if(move == 1){
                    startLocation = new Point((int)event.getX(),(int)event.getY());
                    if(bkView != null){
                        bkcx = bkView.getTranslationX();
                    }
                    // When an SY_coustomscroll sits three parents up, its current offsets are
                    // stored.
                    if(getParent().getParent().getParent() instanceof SY_coustomscroll){
                        SY_coustomscroll loc = (SY_coustomscroll)getParent().getParent().getParent();
                        scrollLocation = new Point(loc.getScrollX(),loc.getScrollY());
                    }
                }
                if(Math.abs(event.getY() - startLocation.y) > 20 && Math.abs(event.getX() - startLocation.x) < mainActivity.textHeight * 3 && getParent().getParent().getParent() instanceof SY_coustomscroll){
                    SY_coustomscroll loc = (SY_coustomscroll)getParent().getParent().getParent();
                }
                // With paging off, the gesture is swallowed here, before any drag or settle.
                if(orScroll == false){
                    return true;
                }
                int move_cx = mainActivity.textHeight / 2;
                // Type 3 pages only forward: a drag to the right never moves the strip, and on
                // release moveBack re-settles the current page.
                if(type == 3 && event.getX() >= startLocation.x){
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        move = 0;
                        moveBack();
                    }
                    return true;
                }
                // Type 3 also stops at its last real page instead of going on to the tail page.
                if (type == 3 && move_index == pic_arr.size()){
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        move = 0;
                        moveBack();
                    }
                    return true;
                }
                    // Drags the strip relative to the settled page: a finger 100 px left of its
                    // start with move_cx at 1080 scrolls to 1180.
                    horizontalScrollView.smoothScrollTo(startLocation.x - (int) event.getX() + SY_previewscroll.this.move_cx, 0);
                    if(bkView != null ){
                        // bl is how many pager pixels match one background pixel. With a 1080 px
                        // pager and a 540 px background, bl is 2, so a 100 px drag moves the
                        // background 50 px from bkcx.
                        float bl = horizontalScrollView.getLayoutParams().width / 1f / bkView.getLayoutParams().width;
                        bkView.setTranslationX(bkcx+(startLocation.x - (int) event.getX()) / bl);
                    }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    move = 0;
                    // Release threshold is half a text height, except 1 px for pagers in a
                    // JiSuanPane or ShouYeView, where almost any drag turns the page.
                    float lenth = mainActivity.textHeight / 2;
                    if(supview instanceof JiSuanPane || supview instanceof ShouYeView){
                        lenth = 1;
                    }
                    // Release exactly at the start point, or within the threshold either way,
                    // snaps back; beyond it a left drag advances and a right drag goes back one
                    // page.
                    if (event.getX() == startLocation.x) {
                        moveBack();
                    } else if (event.getX() < startLocation.x) { //向左滑动
                            if (Math.abs(startLocation.x - event.getX()) > lenth) {
                                moveleft();
                            } else {
                                moveBack();
                            }
                    } else {
                        if (Math.abs(startLocation.x - event.getX()) > lenth) {
                            moveright();
                        } else {
                            moveBack();
                        }
                    }
                }
                return true;
            }
        });
        quan_view = new LinearLayout(mainActivity);
        quan_view.setOrientation(LinearLayout.HORIZONTAL);
        addView(quan_view,new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,0));
        // Types 0, 5 and 6 auto-advance first after 5 s and then every 10 s when showmove is set;
        // the other types move only by touch.
        if(type == 0){
            if(showmove){
                timer.schedule(task, 5000, 10000);
            }
            resetPic();
        }else if(type == 6){
            if(showmove){
                timer.schedule(task, 5000, 10000);
            }
            resetConstraintLayout();
        }else if(type == 1){
            resetButton();
        }else if(type == 2){
            resetScroll();
        }else if(type == 4){
            resetPicAndTxt();
        }else if(type == 5){
            if(showmove){
                timer.schedule(task, 5000, 10000);
            }
            resetGIF();
        }else if(type == 3){
            resetFlush();
        }
        // After 100 ms, once the pages have been added, scrolls past the lead page at x 0 to the
        // first real page at one pager width, which matches the move_cx set by the reset.
        horizontalScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.scrollTo(horizontalScrollView.getLayoutParams().width,0);
            }
        },100);
    }

    /**
     * Stops auto-advance for good, because a cancelled Timer takes no new tasks; any error is
     * ignored.
     */
    public void closetime(){
        try {
            if(timer != null){
                timer.cancel();
            }
        }catch (Exception e){

        }
    }

    /**
     * Animates scrollX back to move_cx over 300 ms and the background back to bkcx, leaving
     * move_index unchanged. At the end it frees the outer scrollers frozen at touch down and
     * resumes the timer for types 0 and 5.
     */
    private void moveBack() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(horizontalScrollView, "scrollX", horizontalScrollView.getScrollX(), move_cx);
        objectAnimator.setDuration(300);
        if(bkView != null){
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(bkView, "translationX", bkView.getTranslationX(), bkcx);
            objectAnimator1.setDuration(300);
            animatorSet.play(objectAnimator).with(objectAnimator1);
        }else {
            animatorSet.play(objectAnimator);
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                if(type == 0){
                    timerenable = true;
                }
                if(type == 5){
                    timerenable = true;
                }
                if(supview instanceof ShouYeView){
                    ((SY_shouyescroll)getParent().getParent().getParent()).canScroll = true;
                }
                if(supview instanceof JiSuanPane){
                    try {
                        SY_previewscroll sy_scroll = (SY_previewscroll) ((JiSuanPane)supview).getParent().getParent().getParent().getParent();
                        sy_scroll.canScroll = true;
                    }catch (Exception e){

                    }
                }
                if(supview instanceof HuiYuanZhiFuView){
                    ((HuiYuanZhiFuView)supview).scrollView.canMoveScroll = true;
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
     * Goes back one page by animating to move_cx minus one pager width. move_cx and move_index
     * change only in onAnimationEnd, so until then they still describe the old page.
     */
    private void moveright() {
        if(orScroll == false){
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(horizontalScrollView, "scrollX", horizontalScrollView.getScrollX(), move_cx - getLayoutParams().width);
        objectAnimator.setDuration(500);
        if(bkView != null){
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(bkView, "translationX", bkView.getTranslationX(), (bkcx - bkView.getLayoutParams().width));
            objectAnimator1.setDuration(duration);
            animatorSet.play(objectAnimator).with(objectAnimator1);
        }else {
            animatorSet.play(objectAnimator);
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    if(type == 0){
                        timerenable = true;
                    }
                    if(type == 5){
                        timerenable = true;
                    }
                    // Bookkeeping for one page back: with a 1080 px pager on page 1, move_cx
                    // becomes 0 and move_index 0, the lead page.
                    move_cx = move_cx - horizontalScrollView.getLayoutParams().width;
                    move_index--;
                    if(supview instanceof ShouYeView){
                        ((SY_shouyescroll)getParent().getParent().getParent()).canScroll = true;
                    }
                    if(supview instanceof JiSuanPane){
                        try {
                            SY_previewscroll sy_scroll = (SY_previewscroll) ((JiSuanPane)supview).getParent().getParent().getParent().getParent();
                            sy_scroll.canScroll = true;
                        }catch (Exception e){

                        }
                    }
                    if(supview instanceof HuiYuanZhiFuView){
                        ((HuiYuanZhiFuView)supview).scrollView.canMoveScroll = true;
                    }
                    // For type 2, the title of the page now shown goes to supview. button_arr is
                    // 0-based while move_index is 1-based, hence move_index - 1, and -1 for the
                    // lead page wraps to the last title.
                    if(type == 2){
                        int index;
                        if(move_index - 1 < 0){
                            index = button_arr.size() - 1;
                        }else{
                            index = move_index - 1;
                        }
                        TextView btn = (TextView) button_arr.get(index);
                        if(supview instanceof TuPianSubView){
                            TuPianSubView tuPianSubView = (TuPianSubView)supview;
                            tuPianSubView.chooseTitle(btn,false);
                        }
                        if(supview instanceof KeChenView){
                            KeChenView keChenView = (KeChenView)supview;
                            keChenView.chooseTitle(btn,false);
                        }
                        if(supview instanceof ChaXunSubView){
                            ChaXunSubView chaXunSubView = (ChaXunSubView)supview;
                            chaXunSubView.chooseTitle(btn,false);
                        }
                        if(supview instanceof JiSuanSubView){
                            JiSuanSubView jiSuanSubView = (JiSuanSubView)supview;
                            jiSuanSubView.chooseTitle(btn,false);
                        }
                        if(supview instanceof ShouCangView){
                            ShouCangView shouCangView = (ShouCangView) supview;
                            shouCangView.chooseTitle(btn,false);
                        }
                        if(supview instanceof JiaoLiuQuanView){
                            JiaoLiuQuanView jiaoLiuQuanView = (JiaoLiuQuanView) supview;
                            jiaoLiuQuanView.chooseTitle(btn,false);
                        }
                    }
                    // Landed on the lead page, so the strip is rebuilt by the reset for type and
                    // scrolled to the last real page. The reset sets move_cx to one width and
                    // move_index to 1, so the values below must be written after it: 3 pages at
                    // 1080 px give scroll 3240 and move_index 3.
                    if(move_index == 0){
                        if(type == 0){
                            mainActivity.DeleteAll(title_liner,0);
                            resetPic();
                        }else if(type == 5){
                            mainActivity.DeleteAll(title_liner,0);
                            resetGIF();
                        }else if(type == 1){
                            mainActivity.DeleteAllMoew(title_liner,0);
                            resetButton();
                        }else if(type == 2){
                            mainActivity.DeleteAllMoew(title_liner,0);
                            resetScroll();
                        }else if(type == 4){
                            mainActivity.DeleteAll(title_liner,0);
                            resetPicAndTxt();
                        }else if(type == 6){
                            mainActivity.DeleteAll(title_liner,0);
                            resetConstraintLayout();
                        }
                        horizontalScrollView.scrollTo(horizontalScrollView.getLayoutParams().width * pic_arr.size(),0);
                        move_cx = horizontalScrollView.getLayoutParams().width * pic_arr.size();
                        move_index = pic_arr.size();
                    }
                    // Works only when the direct parent is a TuPianSubSubView, because
                    // resetTupianTitleYeShu casts getParent().
                    if(type == 4 && supview instanceof TuPianSubSubView){
                        resetTupianTitleYeShu(move_index);
                    }
                    // Repaints the indicators so only child move_index - 1, the current real page,
                    // is highlighted.
                    if(showQuan){
                        for(int i = 0 ; i < pic_arr.size() ; i++){
                            View view = quan_view.getChildAt(i);
                            mainActivity.setShape_gradient_1(view,mainActivity.textHeight / 4,R.color.huise_overlay,R.color.huise_overlay);
                            if(i == move_index-1){
                                mainActivity.setShape_gradient_1(view,mainActivity.textHeight / 4,R.color.qianlan_overlay,R.color.qianlan_overlay);
                            }
                        }
                    }
                }catch (Exception e){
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
     * Completes a forward step after moveleft's animation. It resumes the timer, frees outer
     * scrollers, adds one width to move_cx and one to move_index, and rebuilds the strip once the
     * tail page is reached.
     */
    public void moveFast(){
        // For a type 3 pager in a SY_flushView, the last real page shows its button. move_index
        // still holds the old page here, so pic_arr.size() - 1 means this step lands on page
        // pic_arr.size().
        if(type == 3 && supview instanceof SY_flushView){
            if(move_index == pic_arr.size() - 1){
                ((SY_flushView)supview).showBtn();
            }
        }
        try {
            if(type == 0){
                timerenable = true;
            }
            if(type == 5){
                timerenable = true;
            }
            if(supview instanceof ShouYeView){
                ((SY_shouyescroll)getParent().getParent().getParent()).canScroll = true;
            }
            if(supview instanceof JiSuanPane){
                try {
                    SY_previewscroll sy_scroll = (SY_previewscroll) ((JiSuanPane)supview).getParent().getParent().getParent().getParent();
                    sy_scroll.canScroll = true;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(supview instanceof HuiYuanZhiFuView){
                ((HuiYuanZhiFuView)supview).scrollView.canMoveScroll = true;
            }
            move_cx = move_cx + horizontalScrollView.getLayoutParams().width;
            // Type 2 reports the next title: the old 1-based move_index equals the new page's
            // 0-based index, and past the end it wraps to title 0.
            if(type == 2){
                int index;
                if(move_index > button_arr.size() - 1){
                    index = 0;
                }else{
                    index = move_index;
                }
                TextView btn = (TextView) button_arr.get(index);
                if(supview instanceof TuPianSubView){
                    TuPianSubView tuPianSubView = (TuPianSubView)supview;
                    tuPianSubView.chooseTitle(btn,false);
                }
                if(supview instanceof KeChenView){
                    KeChenView keChenView = (KeChenView)supview;
                    keChenView.chooseTitle(btn,false);
                }
                if(supview instanceof ChaXunSubView){
                    ChaXunSubView chaXunSubView = (ChaXunSubView)supview;
                    chaXunSubView.chooseTitle(btn,false);
                }
                if(supview instanceof JiSuanSubView){
                    JiSuanSubView jiSuanSubView = (JiSuanSubView)supview;
                    jiSuanSubView.chooseTitle(btn,false);
                }
                if(supview instanceof ShouCangView){
                    ShouCangView shouCangView = (ShouCangView) supview;
                    shouCangView.chooseTitle(btn,false);
                }
                if(supview instanceof JiaoLiuQuanView){
                    JiaoLiuQuanView jiaoLiuQuanView = (JiaoLiuQuanView) supview;
                    jiaoLiuQuanView.chooseTitle(btn,false);
                }
            }
            move_index++;
            // Reached the tail page, move_index pic_arr.size() + 1: jumps to the first real page
            // at one width and rebuilds, and the reset sets move_cx to one width and move_index to
            // 1. With 3 pages at 1080 px, the step after page 3 lands at 4320 and then jumps back
            // to 1080.
            if(move_index >= pic_arr.size()+1){
                if(type == 0){
                    mainActivity.DeleteAll(title_liner,0);
                    horizontalScrollView.scrollTo(horizontalScrollView.getLayoutParams().width,0);
                    resetPic();
                }else if(type == 5){
                    mainActivity.DeleteAll(title_liner,0);
                    horizontalScrollView.scrollTo(horizontalScrollView.getLayoutParams().width,0);
                    resetGIF();
                }else if(type == 1){
                    mainActivity.DeleteAllMoew(title_liner,0);
                    horizontalScrollView.scrollTo(horizontalScrollView.getLayoutParams().width,0);
                    resetButton();
                }else if(type == 2){
                    mainActivity.DeleteAllMoew(title_liner,0);
                    horizontalScrollView.scrollTo(horizontalScrollView.getLayoutParams().width,0);
                    resetScroll();
                }else if(type == 4){
                    mainActivity.DeleteAll(title_liner,0);
                    horizontalScrollView.scrollTo(horizontalScrollView.getLayoutParams().width,0);
                    resetPicAndTxt();
                }else if(type == 6){
                    mainActivity.DeleteAll(title_liner,0);
                    horizontalScrollView.scrollTo(horizontalScrollView.getLayoutParams().width,0);
                    resetConstraintLayout();
                }
            }
            if(type == 4 && supview instanceof TuPianSubSubView){
                resetTupianTitleYeShu(move_index);
            }
            if(showQuan){
                for(int i = 0 ; i < pic_arr.size() ; i++){
                    View view = quan_view.getChildAt(i);
                    mainActivity.setShape_gradient_1(view,mainActivity.textHeight / 4,R.color.huise_overlay,R.color.huise_overlay);
                    if(i == move_index-1){
                        mainActivity.setShape_gradient_1(view,mainActivity.textHeight / 4,R.color.qianlan_overlay,R.color.qianlan_overlay);
                    }
                }
                // When move_index is beyond the last real page, no indicator matched in the loop,
                // so the first one is lit.
                if(move_index > pic_arr.size()){
                    View view = quan_view.getChildAt(0);
                    mainActivity.setShape_gradient_1(view,mainActivity.textHeight / 4,R.color.qianlan_overlay,R.color.qianlan_overlay);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Advances one page: animates scrollX from where it is to move_cx plus one pager width over
     * duration ms, moves the background one background width, and leaves all bookkeeping to
     * moveFast at the end. The timer and a left swipe both call it.
     */
    public void moveleft() {
        if(orScroll == false){
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(horizontalScrollView, "scrollX", horizontalScrollView.getScrollX(), move_cx + getLayoutParams().width);
        objectAnimator.setDuration(duration);
        if(bkView != null){
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(bkView, "translationX", bkView.getTranslationX(), bkcx + bkView.getLayoutParams().width);
            objectAnimator1.setDuration(duration);
            animatorSet.play(objectAnimator).with(objectAnimator1);
        }else {
            animatorSet.play(objectAnimator);
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                moveFast();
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
     * Sets position state for page index without scrolling; drags and settles after it work
     * relative to move_cx, for example 2160 for index 2 at 1080 px.
     */
    public void setMoveInfo(int index){
        move = 0;
        move_cx = getLayoutParams().width * index;
        move_index = index;
    }

    /**
     * Builds the type 2 strip from scroll_subarr and scroll_arr. Pages are either plain
     * AbsoluteLayouts added as they are, or SY_coustomscroll views whose createComponent runs
     * after each is added at this view's size; the class of scroll_subarr entry 0 decides for all.
     * No exception is caught here, so a missing entry propagates to the caller.
     */
    private void resetScroll(){
        move = 0;
        move_cx = getLayoutParams().width;
        move_index = 1;
        if(scroll_subarr.get(0) instanceof AbsoluteLayout){

            AbsoluteLayout leadPage = (AbsoluteLayout) scroll_subarr.get(0);
            AbsoluteLayout tailPage = (AbsoluteLayout) scroll_subarr.get(1);
            title_liner.addView(leadPage,new LinearLayout.LayoutParams(getLayoutParams().width,getLayoutParams().height));
            pic_arr = scroll_arr;
            for(int i =0 ; i< pic_arr.size() ; i++){
                AbsoluteLayout page = (AbsoluteLayout) pic_arr.get(i);
                title_liner.addView(page,new LinearLayout.LayoutParams(getLayoutParams().width,getLayoutParams().height));
            }
            title_liner.addView(tailPage,new LinearLayout.LayoutParams(getLayoutParams().width,getLayoutParams().height));
        }else {
            SY_coustomscroll leadPage = (SY_coustomscroll) scroll_subarr.get(0);
            SY_coustomscroll tailPage = (SY_coustomscroll) scroll_subarr.get(1);
            title_liner.addView(leadPage,new LinearLayout.LayoutParams(getLayoutParams().width,getLayoutParams().height));
            leadPage.createComponent(supview,false);
            pic_arr = scroll_arr;
            for(int i =0 ; i< pic_arr.size() ; i++){
                SY_coustomscroll page = (SY_coustomscroll) pic_arr.get(i);
                title_liner.addView(page,new LinearLayout.LayoutParams(getLayoutParams().width,getLayoutParams().height));
                page.createComponent(supview,false);
            }
            title_liner.addView(tailPage,new LinearLayout.LayoutParams(getLayoutParams().width,getLayoutParams().height));
            tailPage.createComponent(supview,false);
        }

    }

    /**
     * Builds the type 3 strip: lead page, the ImageRequest pages of button_arr, then tail page,
     * each loaded through mainActivity.createImage with the URL under type_key in its
     * accessibility label. With one page or none, paging is turned off, and any exception is
     * printed with the strip left partly built.
     */
    private void resetFlush(){
        try {
            move = 0;
            move_cx = getLayoutParams().width;
            move_index = 1;
            ImageRequest leadPage = (ImageRequest) button_subarr.get(1);
            if(button_subarr.size() <= 1){
                leadPage = (ImageRequest) button_subarr1.get(1);
            }
            ImageRequest tailPage = (ImageRequest) button_subarr.get(0);
            title_liner.addView(leadPage,getLayoutParams().width,getLayoutParams().height);
            JSONObject object = new JSONObject(leadPage.getAccessibilityLabel());
            mainActivity.createImage(leadPage,object.getString(type_key),true);
            pic_arr = button_arr;
            if(pic_arr.size() <= 1){
                orScroll = false;
            }
            mainActivity.DeleteAll(quan_view,0);
            for(int i =0 ; i< pic_arr.size() ; i++){
                ImageRequest imageRequest = (ImageRequest) pic_arr.get(i);
                title_liner.addView(imageRequest,getLayoutParams().width,getLayoutParams().height);
                JSONObject object1 = new JSONObject(imageRequest.getAccessibilityLabel());
                mainActivity.createImage(imageRequest,object1.getString(type_key),true);
                if(showQuan){
                    View view = new View(mainActivity);
                    quan_view.addView(view,new LinearLayout.LayoutParams(mainActivity.textHeight / 4,mainActivity.textHeight / 4));
                    view.setTranslationX(i * (mainActivity.textHeight / 8));
                    if (i == 0) {
                        mainActivity.setShape_gradient_1(view,mainActivity.textHeight / 8,R.color.qianlan_overlay,R.color.qianlan_overlay);
                    }else {
                        mainActivity.setShape_gradient_1(view,mainActivity.textHeight / 8,R.color.huise_overlay,R.color.huise_overlay);
                    }
                }
            }
            // Row width is n indicators of a quarter text height plus n - 1 gaps of an eighth.
            // With text height 40 and 3 indicators that is 30 + 10 = 40 px, matching the loop's
            // offsets of 0, 15 and 30; the row is centred three text heights above the bottom.
            quan_view.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.textHeight / 4 * pic_arr.size() + (pic_arr.size() - 1) * mainActivity.textHeight / 8,mainActivity.textHeight / 4,0,0));
            quan_view.setTranslationX((getLayoutParams().width - quan_view.getLayoutParams().width) / 2);
            quan_view.setTranslationY(getLayoutParams().height - mainActivity.textHeight * 3);
            title_liner.addView(tailPage,getLayoutParams().width,getLayoutParams().height);
            JSONObject object1 = new JSONObject(tailPage.getAccessibilityLabel());
            mainActivity.createImage(tailPage,object1.getString(type_key),true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets the parent's title to its base title followed by (index/total), for example (2/5) on
     * page 2 of 5, where total is the page count gathered in imagarrs. The direct parent must be a
     * TuPianSubSubView.
     */
    private void resetTupianTitleYeShu(int index){
        TuPianSubSubView tuPianSubSubView = (TuPianSubSubView) getParent();
        tuPianSubSubView.upView.setTitle(tuPianSubSubView.titlestr + "("+index+"/" + imagarrs.length()+")");
    }

    /**
     * Type 4 reset: resets the position, tags each page with its 0-based index as a string such as
     * "0", collects each page's JSON content description into imagarrs for the page count, and
     * builds the indicators. Any exception is printed and stops the reset midway.
     */
    private void resetPicAndTxt(){
        try {
            imagarrs = new JSONArray();
            move = 0;
            move_cx = getLayoutParams().width;
            move_index = 1;
            ScrollView leadPage = (ScrollView) button_subarr.get(1);
            if(button_subarr.size() <= 1){
                leadPage = (ScrollView) button_subarr1.get(1);
                if(pic_arr.size() == 1){
                    leadPage.setTag("0");
                }else {
                    leadPage.setTag("1");
                }
            }
            PicAndTxt(leadPage);
            pic_arr = button_arr;
            if(pic_arr.size() <= 1){
                orScroll = false;
            }
            mainActivity.DeleteAll(quan_view,0);
            for(int i =0 ; i< pic_arr.size() ; i++){
                ScrollView scrollView = (ScrollView) pic_arr.get(i);
                scrollView.setTag(i+"");
                PicAndTxt(scrollView);
                JSONObject jsonObject1 = new JSONObject(scrollView.getContentDescription().toString());
                imagarrs.put(jsonObject1.toString());
                if(showQuan){
                    View view = new View(mainActivity);
                    quan_view.addView(view,new LinearLayout.LayoutParams(mainActivity.textHeight / 4,mainActivity.textHeight / 4));
                    view.setTranslationX(i * (mainActivity.textHeight / 8));
                    if (i == 0) {
                        mainActivity.setShape_gradient_1(view,mainActivity.textHeight / 8,R.color.qianlan_overlay,R.color.qianlan_overlay);
                    }else {
                        mainActivity.setShape_gradient_1(view,mainActivity.textHeight / 8,R.color.huise_overlay,R.color.huise_overlay);
                    }
                }
            }
            quan_view.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.textHeight / 4 * pic_arr.size() + (pic_arr.size() - 1) * mainActivity.textHeight / 8,mainActivity.textHeight / 4,0,0));
            quan_view.setTranslationX((getLayoutParams().width - quan_view.getLayoutParams().width) / 2);
            quan_view.setTranslationY(getLayoutParams().height - mainActivity.textHeight * 3);
            ScrollView title = (ScrollView) button_subarr.get(0);
            title.setTag("0");
            PicAndTxt(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Type 6 strip: lead HuiYuanPriceView, the views in button_arr, then the tail view. Each is
     * added at this view's size before createComponent runs on it and is made visible afterwards.
     */
    private void resetConstraintLayout() {
        try {
            move = 0;
            move_cx = getLayoutParams().width;
            move_index = 1;
            HuiYuanPriceView leadPage = (HuiYuanPriceView) button_subarr.get(1);
            if(button_subarr.size() <= 1){
                leadPage = (HuiYuanPriceView) button_subarr1.get(1);
            }
            HuiYuanPriceView tailPage = (HuiYuanPriceView) button_subarr.get(0);
            title_liner.addView(leadPage,getLayoutParams().width,getLayoutParams().height);
            leadPage.createComponent();
            pic_arr = button_arr;
            if(pic_arr.size() <= 1){
                orScroll = false;
            }
            mainActivity.DeleteAll(quan_view,0);
            for(int i =0 ; i< pic_arr.size() ; i++){
                HuiYuanPriceView huiYuanPriceView = (HuiYuanPriceView) pic_arr.get(i);
                title_liner.addView(huiYuanPriceView,getLayoutParams().width,getLayoutParams().height);
                huiYuanPriceView.createComponent();
                if(showQuan){
                    View view = new View(mainActivity);
                    quan_view.addView(view,new LinearLayout.LayoutParams(mainActivity.textHeight / 5,mainActivity.textHeight / 5));
                    view.setTranslationX(i * (mainActivity.textHeight / 5));
                    if (i == 0) {
                        mainActivity.setShape_gradient_1(view,mainActivity.textHeight / 10,R.color.qianlan_overlay,R.color.qianlan_overlay);
                    }else {
                        mainActivity.setShape_gradient_1(view,mainActivity.textHeight / 10,R.color.huise_overlay,R.color.huise_overlay);
                    }
                }
                if(event == true){
                    huiYuanPriceView.setOnClickListener(this);
                }
                huiYuanPriceView.setVisibility(VISIBLE);
            }
            // Indicators are a fifth of a text height with gaps of the same size. With text height
            // 50 and 4 of them, the row is 40 + 30 = 70 px, and the loop placed them at 0, 20, 40
            // and 60; the row sits half a text height above the bottom.
            quan_view.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.textHeight / 5 * pic_arr.size() + (pic_arr.size() - 1) * mainActivity.textHeight / 5,mainActivity.textHeight / 5,0,0));
            quan_view.setTranslationX((getLayoutParams().width - quan_view.getLayoutParams().width) / 2);
            quan_view.setTranslationY(getLayoutParams().height - mainActivity.textHeight / 2);
            title_liner.addView(tailPage,getLayoutParams().width,getLayoutParams().height);
            tailPage.createComponent();
            if(event == true){
                tailPage.setOnClickListener(this);
                leadPage.setOnClickListener(this);
            }
            tailPage.setVisibility(VISIBLE);
            leadPage.setVisibility(VISIBLE);
        } catch (Exception e) {
            System.out.println(e.getMessage() + "aaaaaaa");
        }
    }

    /**
     * Type 0 strip: lead page, the ImageRequest pages of button_arr, then tail page. Each page
     * gets title_liner as its supview and loads the image named by type_key in its accessibility
     * label. Pages are added in strip order, so child index equals page index.
     */
    private void resetPic(){
        try {
            move = 0;
            move_cx = getLayoutParams().width;
            move_index = 1;

            ImageRequest leadPage = (ImageRequest) button_subarr.get(1);
            if(button_subarr.size() <= 1){
                leadPage = (RoundImageView) button_subarr1.get(1);
            }
            ImageRequest tailPage = (ImageRequest) button_subarr.get(0);
            title_liner.addView(leadPage,getLayoutParams().width,getLayoutParams().height);
            JSONObject object = new JSONObject(leadPage.getAccessibilityLabel());
            leadPage.supview = title_liner;
            leadPage.readDH_Headerimg(object.getString(type_key));
            pic_arr = button_arr;
            if(pic_arr.size() <= 1){
                orScroll = false;
            }
            mainActivity.DeleteAll(quan_view,0);
            for(int i =0 ; i< pic_arr.size() ; i++){
                ImageRequest imageRequest = (ImageRequest) pic_arr.get(i);
                title_liner.addView(imageRequest,getLayoutParams().width,getLayoutParams().height);
                JSONObject object1 = new JSONObject(imageRequest.getAccessibilityLabel());
                imageRequest.supview = title_liner;
                imageRequest.readDH_Headerimg(object1.getString(type_key));
                if(showQuan){
                    View view = new View(mainActivity);
                    quan_view.addView(view,new LinearLayout.LayoutParams(mainActivity.textHeight / 5,mainActivity.textHeight / 5));
                    view.setTranslationX(i * (mainActivity.textHeight / 5));
                    if (i == 0) {
                        mainActivity.setShape_gradient_1(view,mainActivity.textHeight / 10,R.color.qianlan_overlay,R.color.qianlan_overlay);
                    }else {
                        mainActivity.setShape_gradient_1(view,mainActivity.textHeight / 10,R.color.huise_overlay,R.color.huise_overlay);
                    }
                }
                if(event == true){
                    imageRequest.setOnClickListener(this);
                }
                imageRequest.setVisibility(VISIBLE);

            }
            quan_view.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.textHeight / 5 * pic_arr.size() + (pic_arr.size() - 1) * mainActivity.textHeight / 5,mainActivity.textHeight / 5,0,0));
            quan_view.setTranslationX((getLayoutParams().width - quan_view.getLayoutParams().width) / 2);
            quan_view.setTranslationY(getLayoutParams().height - mainActivity.textHeight / 2);
            title_liner.addView(tailPage,getLayoutParams().width,getLayoutParams().height);
            JSONObject object1 = new JSONObject(tailPage.getAccessibilityLabel());
            tailPage.supview = title_liner;
            tailPage.readDH_Headerimg(object1.getString(type_key));
            if(event == true){
                tailPage.setOnClickListener(this);
                leadPage.setOnClickListener(this);
            }
            tailPage.setVisibility(VISIBLE);
            leadPage.setVisibility(VISIBLE);
        } catch (Exception e) {
            System.out.println(e.getMessage() + "aaaaaaa");
        }
    }

    /**
     * Builds the type 5 strip of GifRequest pages the same way as resetPic, without setting
     * supview on the pages.
     */
    private void resetGIF() {
        try {
            move = 0;
            move_cx = getLayoutParams().width;
            move_index = 1;

            GifRequest leadPage = (GifRequest) button_subarr.get(1);
            if(button_subarr.size() <= 1){
                leadPage = (GifRequest) button_subarr1.get(1);
            }
            GifRequest tailPage = (GifRequest) button_subarr.get(0);
            title_liner.addView(leadPage,getLayoutParams().width,getLayoutParams().height);
            JSONObject object = new JSONObject(leadPage.getAccessibilityLabel());
            leadPage.readDH_Headerimg(object.getString(type_key));
            pic_arr = button_arr;
            if(pic_arr.size() <= 1){
                orScroll = false;
            }
            mainActivity.DeleteAll(quan_view,0);
            for(int i =0 ; i< pic_arr.size() ; i++){
                GifRequest imageRequest = (GifRequest) pic_arr.get(i);
                title_liner.addView(imageRequest,getLayoutParams().width,getLayoutParams().height);
                JSONObject object1 = new JSONObject(imageRequest.getAccessibilityLabel());
                imageRequest.readDH_Headerimg(object1.getString(type_key));
                if(showQuan){
                    View view = new View(mainActivity);
                    quan_view.addView(view,new LinearLayout.LayoutParams(mainActivity.textHeight / 5,mainActivity.textHeight / 5));
                    view.setTranslationX(i * (mainActivity.textHeight / 5));
                    if (i == 0) {
                        mainActivity.setShape_gradient_1(view,mainActivity.textHeight / 10,R.color.qianlan_overlay,R.color.qianlan_overlay);
                    }else {
                        mainActivity.setShape_gradient_1(view,mainActivity.textHeight / 10,R.color.huise_overlay,R.color.huise_overlay);
                    }
                }
                if(event == true){
                    imageRequest.setOnClickListener(this);
                }
                imageRequest.setVisibility(VISIBLE);
            }
            quan_view.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.textHeight / 5 * pic_arr.size() + (pic_arr.size() - 1) * mainActivity.textHeight / 5,mainActivity.textHeight / 5,0,0));
            quan_view.setTranslationX((getLayoutParams().width - quan_view.getLayoutParams().width) / 2);
            quan_view.setTranslationY(getLayoutParams().height - mainActivity.textHeight / 2);
            title_liner.addView(tailPage,getLayoutParams().width,getLayoutParams().height);
            JSONObject object1 = new JSONObject(tailPage.getAccessibilityLabel());
            tailPage.readDH_Headerimg(object1.getString(type_key));
            if(event == true){
                tailPage.setOnClickListener(this);
                leadPage.setOnClickListener(this);
            }
            tailPage.setVisibility(VISIBLE);
            leadPage.setVisibility(VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }
    private void PicAndTxt(ScrollView scrollView) throws Exception{
    }

    /**
     * Swallows every touch that reaches the container itself; the drag logic lives on
     * horizontalScrollView's own listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Type 1 reset: splits button_arr into pages of geshu buttons in two rows of geshu / 2 cells,
     * each pager width / (geshu / 2) wide and height tall. With 10 buttons, geshu 8 and a 1080 px
     * pager there are 2 pages of 270 px cells, and button 5 lands on page 0, row 1, column 1 at
     * (270, height).
     */
    public void resetButton() {
        move = 0;
        move_cx = getLayoutParams().width;
        move_index = 1;
        pic_arr.clear();
        pic_arr = new ArrayList();
        // Page count is buttons / geshu rounded up; with fewer than geshu buttons there is one
        // page and paging is off.
        int num = button_arr.size() / geshu;
        if(button_arr.size() % geshu != 0){
            num ++;
        }
        if(button_arr.size() < geshu){
            orScroll = false;
            num = 1;
        }
        for(int i = 0 ; i < num ; i++){
            AbsoluteLayout linearLayout = new AbsoluteLayout(mainActivity);
            pic_arr.add(linearLayout);
        }
        // current_pic becomes the tail page and holds the button_subarr entries of the first
        // page's buttons; last_pic becomes the lead page and holds the entries of the last page's
        // buttons, at the same cell positions.
        AbsoluteLayout current_pic = new AbsoluteLayout(mainActivity);
        AbsoluteLayout last_pic = new AbsoluteLayout(mainActivity);
        int index = 0 ,leib_y = 0,leib_x = 0;
        for(int i = 0 ; i < button_arr.size() ; i ++){
            SY_coustombtn btn = (SY_coustombtn)button_arr.get(i);
            AbsoluteLayout linearLayout = (AbsoluteLayout) pic_arr.get(index);
            linearLayout.addView(btn);
            if(index == 0){
                SY_coustombtn startbtn = (SY_coustombtn)button_subarr.get(i);
                current_pic.addView(startbtn);
                startbtn.setLayoutParams(new AbsoluteLayout.LayoutParams(horizontalScrollView.getLayoutParams().width / (geshu / 2), height,0,0));
                startbtn.setTranslationX(horizontalScrollView.getLayoutParams().width * leib_x / (geshu / 2));
                startbtn.setTranslationY(height * leib_y);
            }
            // When the first and last page are the same page, its button_subarr entries already
            // sit in current_pic, so the lead page takes entries from button_subarr1.
            if(index == pic_arr.size()-1){
                if(pic_arr.size() <= 1){
                    SY_coustombtn startbtn1 = (SY_coustombtn)button_subarr1.get(i);
                    last_pic.addView(startbtn1);
                    startbtn1.setLayoutParams(new AbsoluteLayout.LayoutParams(horizontalScrollView.getLayoutParams().width / (geshu / 2), height,0,0));
                    startbtn1.setTranslationX(horizontalScrollView.getLayoutParams().width * leib_x / (geshu / 2));
                    startbtn1.setTranslationY(height * leib_y);
                }else {
                    SY_coustombtn startbtn1 = (SY_coustombtn)button_subarr.get(i);
                    last_pic.addView(startbtn1);
                    startbtn1.setLayoutParams(new AbsoluteLayout.LayoutParams(horizontalScrollView.getLayoutParams().width / (geshu / 2), height,0,0));
                    startbtn1.setTranslationX(horizontalScrollView.getLayoutParams().width * leib_x / (geshu / 2));
                    startbtn1.setTranslationY(height * leib_y);
                }
            }
            btn.setLayoutParams(new AbsoluteLayout.LayoutParams(horizontalScrollView.getLayoutParams().width / (geshu / 2), height,0,0));
            btn.setTranslationX(horizontalScrollView.getLayoutParams().width * leib_x / (geshu / 2));
            btn.setTranslationY(height * leib_y);
            // Moves one column on. After geshu / 2 columns it starts the next row, and after the
            // second row it starts a new page at cell (0, 0).
            leib_x ++;
            if(leib_x % (geshu / 2) == 0){
                leib_y ++;
                if(leib_y == 2){
                    index ++;
                    leib_x = 0;
                    leib_y = 0;
                }else {
                    leib_x = 0;
                }
            }
        }
        mainActivity.DeleteAll(quan_view,0);
        // Lead page first, then the real pages, then the tail page, so a scroll of one width shows
        // page 1.
        title_liner.addView(last_pic,new LinearLayout.LayoutParams(horizontalScrollView.getLayoutParams().width,horizontalScrollView.getLayoutParams().height));
        for(int i =0 ; i< pic_arr.size() ; i++){
            AbsoluteLayout linearLayout = (AbsoluteLayout) pic_arr.get(i);
            title_liner.addView(linearLayout,new LinearLayout.LayoutParams(horizontalScrollView.getLayoutParams().width,horizontalScrollView.getLayoutParams().height));
            if(showQuan){
                View view = new View(mainActivity);
                // Type 1 indicators are bars 2d wide, where d is a fifth of a text height, shifted
                // by d per index so gaps are d; the row width below, 2dn + (n - 1)d, matches this
                // for n bars.
                quan_view.addView(view,new LinearLayout.LayoutParams(mainActivity.textHeight / 5 * 2,mainActivity.textHeight / 5));
                view.setTranslationX(i * (mainActivity.textHeight / 5));
                if (i == 0) {
                    view.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));
                }else {
                    view.setBackgroundColor(getResources().getColor(R.color.huise_overlay));
                }
            }
        }
        quan_view.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.textHeight / 5 * 2 * pic_arr.size() + (pic_arr.size() - 1) * mainActivity.textHeight / 5,mainActivity.textHeight / 5,0,0));
        quan_view.setTranslationX((getLayoutParams().width - quan_view.getLayoutParams().width) / 2);
        quan_view.setTranslationY(getLayoutParams().height - mainActivity.textHeight / 2);
        title_liner.addView(current_pic,new LinearLayout.LayoutParams(horizontalScrollView.getLayoutParams().width,horizontalScrollView.getLayoutParams().height));
    }
}
