/*
 * A chat screen's bottom input bar is built here. createComponent lays out a voice/keyboard
 * toggle, a bordered text field (stored on mainActivity.dh_biaoqing.talkEdit), a hold-to-talk
 * button over that field, an emoji button and a more button, and adds a transparent overlay to the
 * parent. createComponent must run first, after this view has layout params, because every other
 * method uses the fields it fills. The click handlers, hide, keyboardwill and keybaordhide share
 * state: the toggle's "0"/"1" tag, the visibility of the emoji and more panels, and the
 * translationY of mainActivity.frameLayout, which is animated to push the chat content above
 * whatever is open.
 */
package com.e.dhxx.view.gongju;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.view.gongju.friend.LiaoTianView;
import com.e.dhxx.view.gongju.msg.yuying.AudioRecorder;

import org.json.JSONObject;

//聊天页面的键盘和表情
public class AllLiaoTianBottom extends AbsoluteLayout implements View.OnTouchListener{

    /**
     * Hold-to-talk button; it is created by createChangAnBtn and shown only while the voice toggle
     * is in voice mode.
     */
    protected SY_coustombtn changAnBtn;
    public AudioRecorder dh_yuying;
    private MainActivity mainActivity;

    /**
     * Transparent overlay in the parent; it is made visible while a panel or the keyboard is open,
     * and a tap on it runs hide.
     */
    private View bkView;
    private ImageRequest yuyinbtn;
    private ImageRequest biaoqinbtn;
    private ImageRequest gengduobtn;

    /**
     * Parent passed to createComponent; the overlay and the recorder's views are added to it, and
     * sent text goes to it when it is a LiaoTianView.
     */
    private ViewGroup sup;

    public AllLiaoTianBottom(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;

        // The bar is its own touch listener, and onTouch consumes every touch that lands on the
        // bar.
        setOnTouchListener(AllLiaoTianBottom.this);
    }

    //创建长按说话按钮，大小和位置与输入框相同
    private void createChangAnBtn() {
        // Copies talkEdit's size and translation. It must therefore run after createComponent has
        // narrowed and shifted talkEdit, so this button covers the inner text area rather than the
        // outer border.
        changAnBtn = new SY_coustombtn(mainActivity);
        this.addView(changAnBtn,mainActivity.dh_biaoqing.talkEdit.getLayoutParams().width,mainActivity.dh_biaoqing.talkEdit.getLayoutParams().height);
        changAnBtn.setTranslationX(mainActivity.dh_biaoqing.talkEdit.getTranslationX());
        changAnBtn.setTranslationY(mainActivity.dh_biaoqing.talkEdit.getTranslationY());
        changAnBtn.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));

        //语音icon
        ImageView yuyin = new ImageView(mainActivity);
        changAnBtn.addView(yuyin,mainActivity.textHeight,mainActivity.textHeight);
        mainActivity.createImage(yuyin,"img/yuying/yu.png",false);

        //请长按说话
        TextView shuohua = new TextView(mainActivity);
        mainActivity.createText_3(shuohua,"请长按说话",LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.CENTER,
                changAnBtn,false,false);
        shuohua.setTextColor(getResources().getColor(R.color.backcolor_overlay));

        //居中 语音icon 和 说话的都要计算
        yuyin.setTranslationX((changAnBtn.getLayoutParams().width - yuyin.getLayoutParams().height - mainActivity.getRealWidth(shuohua) - mainActivity.textHeight / 4) / 2);
        yuyin.setTranslationY((changAnBtn.getLayoutParams().height - yuyin.getLayoutParams().height ) / 2);
        shuohua.setTranslationX(yuyin.getTranslationX() + yuyin.getLayoutParams().width + mainActivity.textHeight / 4);
        shuohua.setTranslationY((changAnBtn.getLayoutParams().height - mainActivity.getRealHeight(shuohua)) / 2);


        changAnBtn.setVisibility(INVISIBLE);

        //语音录音控制
        dh_yuying = new AudioRecorder(mainActivity);
        // The recorder's views go into sup, so sup must already be set; createComponent assigns it
        // before calling this method.
        dh_yuying.createComponent(sup);

        changAnBtn.setOnTouchListener(new ChangTouch());
    }

    /**
     * Press starts recording and release stops it. While the finger is more than two text heights
     * above the button's top, overImage is called; otherwise showOver is cleared. Example: with
     * textHeight 40, the finger must be above y = -80 relative to the button.
     */
    class ChangTouch implements OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    dh_yuying.yuying_start();
                }
                if(event.getY() < - mainActivity.textHeight * 2){
                    dh_yuying.dh_yuyingspeek.overImage();
                }else{
                    dh_yuying.dh_yuyingspeek.showOver = false;
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    dh_yuying.yuying_stop();
                }
            // Returning true for ACTION_DOWN is what keeps the later move and up events coming to
            // this listener.
            return true;
        }
        
    }
    
    //输入框点击软键盘的回车后执行，发送文本消息
    class textFieldShouldReturn implements TextView.OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The send action, or IME_NULL, which the enter key reports, sends the text. Other action
			// ids skip this block. The enter key is consumed (no new line); blank text is not sent.
			if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {
				try {
					bkView.setVisibility(View.INVISIBLE);
					// The text is appended only when the parent is a LiaoTianView. Otherwise this
					// only hides the overlay and the keyboard. The input is emptied once sent.
					if (sup instanceof LiaoTianView && !v.getText().toString().trim().equals("")) {
						JSONObject jb = new JSONObject();
						jb.put("type", "txt");
						jb.put("msg", v.getText().toString());
						((LiaoTianView) sup).appendMsg(jb);
						v.setText("");
					}
				} catch (Exception e) {
					// A failure while building the JSON or appending the message is only printed,
					// and the keyboard below is still hidden.
					e.printStackTrace();
				}
				// Runs for every send or enter action, whether or not any text was sent.
				InputMethodManager inputMethodManager = (InputMethodManager) mainActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						mainActivity.dh_biaoqing.talkEdit.getWindowToken(), 0); // 强制隐藏键盘
			}
			// The return value matches the handled case, so other editor actions keep their
			// default behavior.
			return actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL;
		}
    	
    	
    }
    
    //语音按钮的点击事件
    class yuyunbtn_click implements OnClickListener{

		@Override
		public void onClick(View v) {
	        // The tag is set in createComponent. "0" means the text field is active, so this
	        // branch switches to voice input; any other tag switches back to the text field.
	        if(v.getTag().toString().equals("0")){
	            //显示变成键盘
	            mainActivity.createImage(v, "img/jianpan-2.png",false);
	            v.setTag("1");
	            // Entering voice mode closes both panels and resets the emoji icon. The hold
	            // button is then shown in place of the hidden text field.
	            mainActivity.dh_biaoqing.setVisibility(INVISIBLE);
	            mainActivity.talkMoreView.setVisibility(INVISIBLE);
	            mainActivity.createImage(biaoqinbtn, "img/biaoqing-2.png",false);
	            changAnBtn.setVisibility(VISIBLE);
	            mainActivity.dh_biaoqing.talkEdit.setVisibility(INVISIBLE);
	            InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	
	            inputMethodManager.hideSoftInputFromWindow(mainActivity.dh_biaoqing.talkEdit.getWindowToken(), 0);//强制隐藏键盘

	        }else{
	            //显示变成语音
	            changAnBtn.setVisibility(INVISIBLE);
	            mainActivity.dh_biaoqing.talkEdit.setVisibility(VISIBLE);
	            mainActivity.createImage(v,"img/yuyin-2.png",false);
	            v.setTag("0");
	            // showBordkey receives this bar together with talkEdit, so the keyboard opens on
	            // the restored field.
	            mainActivity.showBordkey(mainActivity.dh_biaoqing.talkEdit, AllLiaoTianBottom.this);
	
	        }
			
		}
    	
    }
    
    //点击发送表情的按钮
    class showBiaoQing_click implements OnClickListener{

		@Override
		public void onClick(View view) {

	        // The overlay comes to the front so that a tap outside the bar closes the panel
	        // through hide.
	        bkView.setVisibility(VISIBLE);
	        bkView.bringToFront();

	        mainActivity.talkMoreView.setVisibility(INVISIBLE);
	        if(mainActivity.dh_biaoqing.getVisibility() != VISIBLE){
	            mainActivity.dh_biaoqing.setVisibility(VISIBLE);
	            mainActivity.dh_biaoqing.bringToFront();

	            mainActivity.hiddenBordkey();

	            mainActivity.createImage(view, "img/jianpan-2.png",false);
	            // Once the emoji panel opens, the toggle's tag is "1" even though it shows the
	            // voice icon. The next tap on the toggle therefore takes the text-field branch and
	            // opens the keyboard.
	            yuyinbtn.setTag("1");

	            mainActivity.createImage(yuyinbtn, "img/yuyin-2.png",false);

	            //把消息列表底部页面推上去，再和表情页面一起往上推
	            final ObjectAnimator mione = ObjectAnimator.ofFloat(mainActivity.frameLayout, "translationY", mainActivity.frameLayout.getTranslationY(), - mainActivity.dh_biaoqing.getLayoutParams().height + mainActivity.stateHeight);
	            mione.setDuration(300);

	            ObjectAnimator mitwo = ObjectAnimator.ofFloat(mainActivity.dh_biaoqing, "translationY", getLayoutParams().height ,mainActivity.mainh + mainActivity.stateHeight - mainActivity.dh_biaoqing.getLayoutParams().height );
	            mitwo.setDuration(300);

	            final AnimatorSet miset = new AnimatorSet();
	            // Both animations run together for 300 ms.
	            miset.play(mione).with(mitwo);
	            miset.start();

	            mainActivity.dh_biaoqing.talkEdit.setVisibility(VISIBLE);
	            changAnBtn.setVisibility(INVISIBLE);


	        }else{
	            //隐藏
	            changAnBtn.setVisibility(INVISIBLE);
	            // Closing the emoji panel restores text input and opens the keyboard. The content
	            // offset is not animated back here.
	            mainActivity.dh_biaoqing.talkEdit.setVisibility(VISIBLE);
	            mainActivity.dh_biaoqing.setVisibility(INVISIBLE);

	            mainActivity.createImage(view, "img/biaoqing-2.png",false);
	            mainActivity.showBordkey(mainActivity.dh_biaoqing.talkEdit, AllLiaoTianBottom.this);

	        }
		}
    	
    }
    
    class showTalkMore_click implements OnClickListener{

		/**
		 * Mirrors the emoji handler for the more panel. The emoji panel is always hidden first, so
		 * only one panel is open at a time.
		 */
		@Override
		public void onClick(View view) {
			bkView.setVisibility(VISIBLE);
			bkView.bringToFront();
			
			mainActivity.dh_biaoqing.setVisibility(INVISIBLE);
			
			if(mainActivity.talkMoreView.getVisibility() != VISIBLE){
				mainActivity.talkMoreView.setVisibility(VISIBLE);
				mainActivity.talkMoreView.bringToFront();
				
				// Gives the more panel the same parent that this bar uses.
				mainActivity.talkMoreView.supView = sup;
				mainActivity.hiddenBordkey();//隐藏键盘
				
				mainActivity.createImage(biaoqinbtn, "img/biaoqing-2.png",false);
				yuyinbtn.setTag("1");
				mainActivity.createImage(yuyinbtn, "img/yuyin-2.png",false);
				
				// The content shift uses the emoji panel's height, not the more panel's. The more
				// panel itself slides to rest against the bottom using its own height.
				final ObjectAnimator mione = ObjectAnimator.ofFloat(mainActivity.frameLayout, "translationY", mainActivity.frameLayout.getTranslationY(), - mainActivity.dh_biaoqing.getLayoutParams().height + mainActivity.stateHeight);
				mione.setDuration(300);
				
				ObjectAnimator mitwo = ObjectAnimator.ofFloat(mainActivity.talkMoreView, "translationY", getLayoutParams().height ,mainActivity.mainh + mainActivity.stateHeight - mainActivity.talkMoreView.getLayoutParams().height );
				mitwo.setDuration(300);
				
				final AnimatorSet miset = new AnimatorSet();
				miset.play(mione).with(mitwo);
				miset.start();
				
				changAnBtn.setVisibility(INVISIBLE);
				mainActivity.dh_biaoqing.talkEdit.setVisibility(VISIBLE);
				
			}else{
				// Closing hides the more panel at once and animates only the content back to
				// stateHeight. The overlay made visible above stays up until hide runs.
				mainActivity.talkMoreView.setVisibility(INVISIBLE);
				mainActivity.createImage(yuyinbtn, "img/yuyin-2.png",false);
				yuyinbtn.setTag("0");
				
				final ObjectAnimator mione = ObjectAnimator.ofFloat(mainActivity.frameLayout, "translationY", mainActivity.frameLayout.getTranslationY(), mainActivity.stateHeight);
				mione.setDuration(300);
				
				final AnimatorSet miset = new AnimatorSet();
				miset.play(mione);
				miset.start();
				
				changAnBtn.setVisibility(INVISIBLE);
				mainActivity.dh_biaoqing.talkEdit.setVisibility(VISIBLE);
				
			}
		}
    	
    }
    
    class hideAll implements OnClickListener{
		@Override
		public void onClick(View view) {
			hide();
		}
    }
	
    /**
     * Reads this view's own layout width and height, and needs mainActivity.dh_biaoqing to exist.
     * It fills every field used by the handlers and the hide and keyboard methods. It returns the
     * height of the top strip.
     */
    public  int createComponent(ViewGroup sup) {
     	this.sup = sup;

        // Registers this bar on the activity so that code elsewhere can reach it.
        mainActivity.editView = this;

       //键盘的上半部分 语音、 键盘 图标 代码里写的背景颜色

        View sublay = new View(mainActivity);
        // The strip is 2.3 text heights tall (92 px for textHeight 40). It sits at the bar's
        // bottom edge, and every button is centered on it.
        this.addView(sublay,getLayoutParams().width,(int) (mainActivity.textHeight * 2.3));
        sublay.setBackgroundColor(getResources().getColor(R.color.baise));
        sublay.setTranslationY(getLayoutParams().height - sublay.getLayoutParams().height);

        //语音 切换键盘 创建方法里定义了 按键图片
        yuyinbtn = new ImageRequest(mainActivity);
        this.addView(yuyinbtn, mainActivity.textHeight, mainActivity.textHeight);
        yuyinbtn.setTranslationX(mainActivity.textHeight / 2);
        yuyinbtn.setTranslationY((sublay.getLayoutParams().height - yuyinbtn.getLayoutParams().height ) / 2 + sublay.getTranslationY());
        mainActivity.createImage(yuyinbtn, "img/yuyin-2.png",false);

        //和上面的点击事件
        yuyinbtn.setOnClickListener(new yuyunbtn_click());
        yuyinbtn.setTag("0");//是否切换成键盘标志位

        //输入框
        View sublayout = new View(mainActivity);
        this.addView(sublayout,LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT );

        mainActivity.dh_biaoqing.talkEdit = new EditText(mainActivity);
        // setTextSize(float) takes scaled pixels, so the pixel size (0.45 × textHeight) is divided
        // by density.
        mainActivity.dh_biaoqing.talkEdit.setTextSize(mainActivity.textHeight * 0.9f / 2 / mainActivity.density);
        mainActivity.dh_biaoqing.talkEdit.setPadding(0, 2, 0, 2);

        //宽和高 宽根据三个按钮除自适应 高不会随输入框输入多行而自适应
        this.addView(mainActivity.dh_biaoqing.talkEdit, getLayoutParams().width - yuyinbtn.getLayoutParams().width * 3 -  (int)yuyinbtn.getTranslationX() * 5,yuyinbtn.getLayoutParams().height + mainActivity.textHeight / 4 * 3);
        // The field starts after the left gap, the toggle and one more gap: 20+40+20 = 80 in the
        // example.
        mainActivity.dh_biaoqing.talkEdit.setTranslationX(yuyinbtn.getTranslationX() + yuyinbtn.getLayoutParams().width + mainActivity.textHeight / 2);
        mainActivity.dh_biaoqing.talkEdit.setTranslationY((sublay.getLayoutParams().height - mainActivity.dh_biaoqing.talkEdit.getLayoutParams().height) / 2 + sublay.getTranslationY());
        mainActivity.dh_biaoqing.talkEdit.setTextColor(getResources().getColor(R.color.black));

        //软键盘回车键的设置
        mainActivity.dh_biaoqing.talkEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);//多行输入
        mainActivity.dh_biaoqing.talkEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);//回车键为发送
        mainActivity.dh_biaoqing.talkEdit.setSingleLine(false);
        mainActivity.dh_biaoqing.talkEdit.setOnEditorActionListener(new textFieldShouldReturn());

        //让其和edittext一样大小
        sublayout.setLayoutParams(new LayoutParams(mainActivity.dh_biaoqing.talkEdit.getLayoutParams().width, mainActivity.dh_biaoqing.talkEdit.getLayoutParams().height, 0, 0));
        sublayout.setTranslationX(mainActivity.dh_biaoqing.talkEdit.getTranslationX());
        sublayout.setTranslationY(mainActivity.dh_biaoqing.talkEdit.getTranslationY());
        // Together with the narrowing below, this leaves a quarter-text-height inset on each side
        // inside the border. Example: 860 wide at x 80 becomes 840 wide at x 90.
        mainActivity.dh_biaoqing.talkEdit.setTranslationX(sublayout.getTranslationX() + mainActivity.textHeight / 4);

        //输入框边框
        mainActivity.setBorderStroke(mainActivity.textHeight / 4, sublayout, R.color.qianhuise_overlay,R.color.qianhuise_overlay,2);
        mainActivity.dh_biaoqing.talkEdit.setBackgroundColor(0);//透明背景

        //宽度减去左右的缩进
        mainActivity.dh_biaoqing.talkEdit.setLayoutParams(new LayoutParams(mainActivity.dh_biaoqing.talkEdit.getLayoutParams().width - mainActivity.textHeight / 2,
                mainActivity.dh_biaoqing.talkEdit.getLayoutParams().height, 0, 0));


        //长按说话按钮
        createChangAnBtn();

        //表情
        biaoqinbtn = new ImageRequest(mainActivity);

        this.addView(biaoqinbtn,mainActivity.textHeight, mainActivity.textHeight);
        // Placed from the border's right edge, not the narrowed field's. Example: 80+860+20 = 960;
        // the more button is then at 960+40+20 = 1020, leaving a 20 px right margin in a 1080 bar.
        biaoqinbtn.setTranslationX(sublayout.getTranslationX() + sublayout.getLayoutParams().width + mainActivity.textHeight / 2);
        biaoqinbtn.setTranslationY(yuyinbtn.getTranslationY());

        mainActivity.createImage(biaoqinbtn, "img/biaoqing-2.png",false);
        biaoqinbtn.setOnClickListener(new showBiaoQing_click());


        gengduobtn = new ImageRequest(mainActivity);
        this.addView(gengduobtn, mainActivity.textHeight, mainActivity.textHeight);
        gengduobtn.setTranslationX(biaoqinbtn.getTranslationX() + biaoqinbtn.getLayoutParams().width + mainActivity.textHeight / 2);
        gengduobtn.setTranslationY(yuyinbtn.getTranslationY());

        mainActivity.createImage(gengduobtn, "img/gengduo-2.png",false);
        gengduobtn.setOnClickListener(new showTalkMore_click());

        bkView = new View(mainActivity);
        // The overlay is as wide as the screen and as tall as the screen minus the strip. It is
        // added to sup, not to this bar.
        sup.addView(bkView, mainActivity.mainw, mainActivity.mainh - sublay.getLayoutParams().height);
        bkView.setBackgroundColor(getResources().getColor(R.color.transparent));
        bkView.setOnClickListener(new hideAll());
        bkView.setVisibility(INVISIBLE);

        return sublay.getLayoutParams().height;

    }

    /**
     * Closes whatever is open below the bar: the panels if either is visible, otherwise the
     * keyboard. The emoji icon is reset in both cases.
     */
    public void hide(){
    	
        bkView.setVisibility(INVISIBLE);
        //底部是否有多余的内容显示
        if(mainActivity.dh_biaoqing.getVisibility() == VISIBLE || mainActivity.talkMoreView.getVisibility() == VISIBLE ){

            // Content returns to stateHeight, and both panels slide to just below the bar at the
            // same time, over 300 ms.
            final ObjectAnimator mione = ObjectAnimator.ofFloat(mainActivity.frameLayout, "translationY", mainActivity.frameLayout.getTranslationY(), mainActivity.stateHeight);
            mione.setDuration(300);

            ObjectAnimator mitwo = ObjectAnimator.ofFloat(mainActivity.dh_biaoqing, "translationY", mainActivity.dh_biaoqing.getTranslationY(),
                    getLayoutParams().height + mainActivity.stateHeight);
            mitwo.setDuration(300);

            //还有TalkMoreView
            ObjectAnimator mithree = ObjectAnimator.ofFloat(mainActivity.talkMoreView, "translationY", mainActivity.talkMoreView.getTranslationY(),
                    getLayoutParams().height + mainActivity.stateHeight);
            mithree.setDuration(300);

            final AnimatorSet miset = new AnimatorSet();
            miset.play(mione).with(mitwo).with(mithree);
            miset.start();
            // The listener is attached right after start(). It still gets the end callback,
            // because the animation finishes on a later frame. Visibility changes only there, so
            // the panels stay visible while they slide.
            miset.addListener(new AnimatorListenerAdapter(){

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mainActivity.dh_biaoqing.setVisibility(INVISIBLE);
                    mainActivity.talkMoreView.setVisibility(INVISIBLE);
                }

            });

            //按钮样式改为语音样式
            mainActivity.createImage(yuyinbtn, "img/yuyin-2.png",false);

            yuyinbtn.setTag("0");
        }else{
        	//隐藏键盘
            InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(mainActivity.dh_biaoqing.talkEdit.getWindowToken(), 0);
        }


        mainActivity.createImage(biaoqinbtn, "img/biaoqing-2.png",false);

    }

    /**
     * Moves the content up by the keyboard height in 100 ms. Example: stateHeight 50 and keyHeight
     * 700 give -650.
     */
    public void  keyboardwill(){
        bkView.setVisibility(VISIBLE);
        bkView.bringToFront();
        final ObjectAnimator mione = ObjectAnimator.ofFloat(mainActivity.frameLayout, "translationY", mainActivity.frameLayout.getTranslationY(), mainActivity.stateHeight - mainActivity.keyHeight);
        mione.setDuration(100);


        final AnimatorSet miset = new AnimatorSet();
        miset.play(mione);
        miset.addListener(new AnimatorListenerAdapter(){

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Panels are hidden and the icons and tag reset only after the shift, so the state
                // matches text input with the keyboard open.
                mainActivity.dh_biaoqing.setVisibility(INVISIBLE);
                mainActivity.talkMoreView.setVisibility(INVISIBLE);
                mainActivity.createImage(biaoqinbtn, "img/biaoqing-2.png",false);
                yuyinbtn.setTag("0");
                mainActivity.createImage(yuyinbtn, "img/yuyin-2.png",false);

            }

        });
        miset.start();

    }

    /**
     * Acts only when neither panel is visible, so closing the keyboard to show a panel does not
     * pull the content back down.
     */
    public void  keybaordhide (){
        if(mainActivity.dh_biaoqing.getVisibility() != VISIBLE && mainActivity.talkMoreView.getVisibility() != VISIBLE ) {

            final ObjectAnimator mione = ObjectAnimator.ofFloat(mainActivity.frameLayout, "translationY", mainActivity.frameLayout.getTranslationY(), mainActivity.stateHeight);
            mione.setDuration(100);

            // Both panels, already invisible, are moved from their shown position to below the
            // bar. This places them for the next slide-in.
            ObjectAnimator mitwo = ObjectAnimator.ofFloat(mainActivity.dh_biaoqing, "translationY", mainActivity.mainh + mainActivity.stateHeight - mainActivity.dh_biaoqing.getLayoutParams().height, getLayoutParams().height + mainActivity.stateHeight);
            mitwo.setDuration(100);

            ObjectAnimator mithree = ObjectAnimator.ofFloat(mainActivity.talkMoreView, "translationY", mainActivity.mainh + mainActivity.stateHeight - mainActivity.talkMoreView.getLayoutParams().height, getLayoutParams().height + mainActivity.stateHeight);
            mithree.setDuration(100);


            final AnimatorSet miset = new AnimatorSet();
            miset.play(mione).with(mitwo).with(mithree);
            miset.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

            });
            miset.start();


        }

    }

    /**
     * Consumes every touch on the bar itself, so taps on its empty area do not reach the views
     * beneath.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
