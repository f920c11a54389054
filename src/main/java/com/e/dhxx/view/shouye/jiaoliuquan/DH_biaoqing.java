/*
 * Builds a panel of 56 emoticon cells, laid out as 4 rows of 14, cut from one sprite sheet, and
 * also turns emoticon codes inside a string into inline images. Each cell is a 62-pixel square
 * region of dhimage/dh_biaoqing.png. Its tag, row*14+column, is the index that onClick maps to a
 * code appended to talkEdit. getSpaneStr maps a matched code back through its position in
 * mSmileyTexts to the same region. The three public text methods rebuild mSmileyToRes and mPattern
 * from mSmileyTexts on every call, so getSpaneStr only works after one of them has run.
 */
package com.e.dhxx.view.shouye.jiaoliuquan;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * onTouch returns true, so the panel consumes every touch on its own area and views behind it
 * never receive it.
 */
public class DH_biaoqing extends AbsoluteLayout implements View.OnTouchListener,View.OnClickListener {

	private MainActivity mainActivity;
	/**
	 * Maps each emoticon code to its position in mSmileyTexts, and that position is also the
	 * sprite-sheet cell index.
	 */
	private HashMap<String, Integer> mSmileyToRes;
	/**
	 * Regex alternation of every code, filled by buildPattern.
	 */
	private Pattern mPattern;
	/**
	 * Entry i must describe the cell at row i/14, column i%14 of the sheet, or parsed text shows
	 * the wrong image.
	 */
	public String[] mSmileyTexts;
	/**
	 * The owner must assign this before any cell is tapped, since onClick appends to it without a
	 * null check.
	 */
	public EditText talkEdit;
	public DH_biaoqing(MainActivity m) {
		super(m);
		this.mainActivity=m;	
		this.setOnTouchListener(this);
		mSmileyTexts = m.getResources().getStringArray(R.array.default_smiley_texts);
    }
	/**
	 * Adds a half-transparent background, then four rows of 14 square cells, each mainw/14 wide;
	 * with mainw=1080 a cell is 77 px and row r sits at translationY r*77.
	 */
	public void createComponent(){
		View bg1=new View(mainActivity);
		this.addView(bg1,mainActivity.mainw, mainActivity.mainh/2);
		bg1.setBackgroundColor(getResources().getColor(R.color.baise));
		bg1.setAlpha(0.5f);
		// l holds the column of the current cell; h ends as the height the background is trimmed
		// to.
		int l=0;
		//4行，每行14个表情
		int h=0;
		for(int i=0;i<14;i++){
			l=i;
			final ImageView simg=new ImageView(mainActivity);
			this.addView(simg, new LayoutParams(mainActivity.mainw/14,mainActivity.mainw/14, 0, 0));
			
			// Row 0 reads source y 0-62, and column i spans x i*62 to (i+1)*62; for example, i=3
			// gives Rect(186,0,248,62).
			Bitmap bmp=mainActivity.decodeRegionImage("dhimage/dh_biaoqing.png", new Rect(i*62,0,(i+1)*62,62));
			BitmapDrawable drawable = new BitmapDrawable(bmp);
			
			simg.setTranslationX(i*(mainActivity.mainw/14));
			simg.setScaleType(ImageView.ScaleType.FIT_XY);
			simg.setImageDrawable(drawable);
			simg.setOnClickListener(this);
			// Row 0 tags are 0-13, which are both the onClick case and the index in mSmileyTexts.
			simg.setTag(l);
			
		}
		for(int i=0;i<14;i++){
			l=i;
			final ImageView simg=new ImageView(mainActivity);
			this.addView(simg, new LayoutParams(mainActivity.mainw/14,mainActivity.mainw/14, 0, 0));
			
			Bitmap bmp=mainActivity.decodeRegionImage("dhimage/dh_biaoqing.png", new Rect(i*62,62,(i+1)*62,124));
			BitmapDrawable drawable = new BitmapDrawable(bmp);
			
			simg.setTranslationX(i*(mainActivity.mainw/14));
			simg.setTranslationY(h=mainActivity.mainw/14);
			simg.setScaleType(ImageView.ScaleType.FIT_XY);
			simg.setImageDrawable(drawable);
			simg.setOnClickListener(this);
			// Row 1 tags are offset by 14, giving 14-27.
			simg.setTag(l+14);
			
		}
		for(int i=0;i<14;i++){
			l=i;
			final ImageView simg=new ImageView(mainActivity);
			this.addView(simg, new LayoutParams(mainActivity.mainw/14,mainActivity.mainw/14, 0, 0));
			
			Bitmap bmp=mainActivity.decodeRegionImage("dhimage/dh_biaoqing.png", new Rect(i*62,124,(i+1)*62,186));
			BitmapDrawable drawable = new BitmapDrawable(bmp);
			
			simg.setTranslationX(i*(mainActivity.mainw/14));
			simg.setTranslationY(h=mainActivity.mainw/14*2);
			simg.setScaleType(ImageView.ScaleType.FIT_XY);
			simg.setImageDrawable(drawable);
			simg.setOnClickListener(this);
			// Row 2 tags run 28-41.
			simg.setTag(l+28);	
		}
		for(int i=0;i<14;i++){
			l=i;
			final ImageView simg=new ImageView(mainActivity);
			this.addView(simg, new LayoutParams(mainActivity.mainw/14,mainActivity.mainw/14, 0, 0));
			
			Bitmap bmp=mainActivity.decodeRegionImage("dhimage/dh_biaoqing.png", new Rect(i*62,186,(i+1)*62,248));
			BitmapDrawable drawable = new BitmapDrawable(bmp);
			
			simg.setTranslationX(i*(mainActivity.mainw/14));
			simg.setTranslationY(h=mainActivity.mainw/14*3);
			simg.setScaleType(ImageView.ScaleType.FIT_XY);
			simg.setImageDrawable(drawable);
			simg.setOnClickListener(this);
			simg.setTag(l+42);
			// After the last cell, h becomes the grid's bottom plus textHeight; with mainw=1080
			// that is 231+77+textHeight, because mainw/14 is divided before multiplying by 3.
			if(i==13){
				h=(int) (simg.getTranslationY()+simg.getLayoutParams().height+mainActivity.textHeight);
			}
		}
		// Shrinks the background from mainh/2 down to the grid height and keeps its full width.
		bg1.setLayoutParams(new LayoutParams(bg1.getLayoutParams().width, h, 0, 0));
	}
	/**对string中的表情文字解析为图片**/
	private SpannableStringBuilder getSpaneStr(String smiey){
		// The text is kept and each matched code only gets an ImageSpan, so character offsets that
		// callers pass to later setSpan calls still refer to the original string.
		SpannableStringBuilder builder= new SpannableStringBuilder(smiey);
		// mPattern must be built before this runs.
		Matcher matcher = mPattern.matcher(smiey);
		while (matcher.find()) {
			  // The pattern is built from the same array as the map, so every match has an entry;
			  // for duplicate codes the map holds the last index.
			  int resId = mSmileyToRes.get(matcher.group());
			  // The index range picks the sheet row and the index minus the row base picks the
			  // column; for example, 30 falls in 28-41, so it is column 2 of row 2,
			  // Rect(124,124,186,186).
			  if(resId<14){
				  int l=resId;
				  Bitmap bmp=mainActivity.decodeRegionImage("dhimage/dh_biaoqing.png", new Rect(l*62,0,(l+1)*62,62));
				  // Each image is scaled to a square of textHeight*5 before it is placed in the
				  // span.
				  Bitmap bmp1=mainActivity.zoomImg(bmp, mainActivity.textHeight*5, mainActivity.textHeight*5);
				  builder.setSpan(new ImageSpan(bmp1, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				  if(bmp1.isRecycled()){
					  bmp1.recycle();
				  }
			  }else if((resId>=14)&&(resId<28)){
				  int l=resId-14;
				  Bitmap bmp=mainActivity.decodeRegionImage("dhimage/dh_biaoqing.png", new Rect(l*62,62,(l+1)*62,124));
				  Bitmap bmp1=mainActivity.zoomImg(bmp, mainActivity.textHeight*5, mainActivity.textHeight*5);
				  builder.setSpan(new ImageSpan(bmp1, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				  if(bmp1.isRecycled()){
					  bmp1.recycle();
				  }
			  }else if((resId>=28)&&(resId<42)){
				  int l=resId-28;
				  Bitmap bmp=mainActivity.decodeRegionImage("dhimage/dh_biaoqing.png", new Rect(l*62,124,(l+1)*62,186));
				  Bitmap bmp1=mainActivity.zoomImg(bmp, mainActivity.textHeight*5, mainActivity.textHeight*5);
				  builder.setSpan(new ImageSpan(bmp1, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				  if(bmp1.isRecycled()){
					  bmp1.recycle();
				  }
			  }else{
				  // This branch covers every index from 42 up, which is row 3 for the 56 cells the
				  // panel draws.
				  int l=resId-42;
				  Bitmap bmp=mainActivity.decodeRegionImage("dhimage/dh_biaoqing.png", new Rect(l*62,186,(l+1)*62,248));
				  Bitmap bmp1=mainActivity.zoomImg(bmp, mainActivity.textHeight*5, mainActivity.textHeight*5);
				  builder.setSpan(new ImageSpan(bmp1, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				  if(bmp1.isRecycled()){
					  bmp1.recycle();
				  }
			  }
		}
		return builder;
	}
	private HashMap<String, Integer> buildSmileyToRes() {
		// Builds code → position, sized to the array length.
		HashMap<String, Integer> smileyToRes = new HashMap<String, Integer>(mSmileyTexts.length);
		        for(int i=0;i<mSmileyTexts.length;i++){
		        	smileyToRes.put(mSmileyTexts[i], i);
		        }
	    return smileyToRes;
	  }
	private Pattern buildPattern() {
	    // Wraps every code in one capturing group, quoted so characters such as brackets match
	    // literally; codes [a] and [b] give (\Q[a]\E|\Q[b]\E).
	    StringBuilder patternString = new StringBuilder(mSmileyTexts.length * 3);
	    patternString.append('(');
	    for (String s:mSmileyTexts) {
	      patternString.append(Pattern.quote(s));
	      patternString.append('|');
	    }
	    // Swaps the trailing '|' left by the loop for the closing parenthesis.
	    patternString.replace(patternString.length() - 1, patternString.length(), ")");
	    return Pattern.compile(patternString.toString());
	}
	/**
	 * Renders emoticons, colours fs..fe black and bs..be with qianlan_overlay; the offsets index
	 * the original string, and setSpan throws IndexOutOfBoundsException if a range falls outside
	 * it or ends before it starts.
	 */
	public void getFriendBiaoqian(TextView tv,String smiey,int fs,int fe,int bs,int be){
		mSmileyToRes = buildSmileyToRes();
		mPattern = buildPattern();
		SpannableStringBuilder builder=getSpaneStr(smiey);
		builder.setSpan(new ForegroundColorSpan(Color.BLACK), fs, fe, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.qianlan_overlay)), bs, be, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(builder);
	}
	/**
	 * Same as getFriendBiaoqian except that both ranges are coloured black.
	 */
	public void getHuiFuBiaoqian(TextView tv,String smiey,int fs,int fe,int bs,int be){
		mSmileyToRes = buildSmileyToRes();
		mPattern = buildPattern();
		SpannableStringBuilder builder=getSpaneStr(smiey);
		builder.setSpan(new ForegroundColorSpan(Color.BLACK), fs, fe, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.BLACK), bs, be, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(builder);
	}
	/**
	 * Renders emoticons only, with no extra colouring.
	 */
	public void getBiaoqian(TextView tv,String smiey){
		mSmileyToRes = buildSmileyToRes();
		mPattern = buildPattern();
		SpannableStringBuilder builder=getSpaneStr(smiey);
		tv.setText(builder);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	@Override
	public void onClick(View v) {
		// The Integer tag set in createComponent goes through toString and back to an int. Tags
		// 0-55 each append one code, and any other value appends nothing. These literals are
		// independent of R.array.default_smiley_texts, and both must list codes in the same order
		// for an inserted code to render as the tapped image.
		int i=Integer.parseInt(v.getTag().toString());
		switch(i){
		case 0:
			talkEdit.append("[微笑]");
			break;
		case 1:
			talkEdit.append("[憋嘴]");
			break;
		case 2:
			talkEdit.append("[色]");
			break;
		case 3:
			talkEdit.append("[惊呆]");
			break;
		case 4:
			talkEdit.append("[自信]");
			break;
		case 5:
			talkEdit.append("[哭泣]");
			break;
		case 6:
			talkEdit.append("[害羞]");
			break;
		case 7:
			talkEdit.append("[闭嘴]");
			break;
		case 8:
			talkEdit.append("[瞌睡]");
			break;
		case 9:
			talkEdit.append("[大哭]");
			break;
		case 10:
			talkEdit.append("[气愤]");
			break;
		case 11:
			talkEdit.append("[愤怒]");
			break;
		case 12:
			talkEdit.append("[调皮]");
			break;
		case 13:
			talkEdit.append("[高兴]");
			break;
		case 14:
			talkEdit.append("[疑惑]");
			break;
		case 15:
			talkEdit.append("[严肃]");
			break;
		case 16:
			talkEdit.append("[勒索]");
			break;
		case 17:
			talkEdit.append("[羞涩]");
			break;
		case 18:
			talkEdit.append("[撒娇]");
			break;
		case 19:
			talkEdit.append("[尴尬]");
			break;
		case 20:
			talkEdit.append("[偷笑]");
			break;
		case 21:
			talkEdit.append("[愉快]");
			break;
		case 22:
			talkEdit.append("[猜测]");
			break;
		case 23:
			talkEdit.append("[思考]");
			break;
		case 24:
			talkEdit.append("[无奈]");
			break;
		case 25:
			talkEdit.append("[累]");
			break;
		case 26:
			talkEdit.append("[惊恐]");
			break;
		case 27:
			talkEdit.append("[流汗]");
			break;
		case 28:
			talkEdit.append("[憨笑]");
			break;
		case 29:
			talkEdit.append("[装酷]");
			break;
		case 30:
			talkEdit.append("[加油]");
			break;
		case 31:
			talkEdit.append("[争吵]");
			break;
		case 32:
			talkEdit.append("[提问]");
			break;
		case 33:
			talkEdit.append("[小声]");
			break;
		case 34:
			talkEdit.append("[晕]");
			break;
		case 35:
			talkEdit.append("[难受]");
			break;
		case 36:
			talkEdit.append("[完蛋]");
			break;
		case 37:
			talkEdit.append("[死]");
			break;
		case 38:
			talkEdit.append("[笨蛋]");
			break;
		case 39:
			talkEdit.append("[再见]");
			break;
		case 40:
			talkEdit.append("[大惊小怪]");
			break;
		case 41:
			talkEdit.append("[挖鼻孔]");
			break;
		case 42:
			talkEdit.append("[鼓掌]");
			break;
		case 43:
			talkEdit.append("[疑望]");
			break;
		case 44:
			talkEdit.append("[威胁]");
			break;
		case 45:
			talkEdit.append("[走开]");
			break;
		case 46:
			talkEdit.append("[离开]");
			break;
		case 47:
			talkEdit.append("[散伙]");
			break;
		case 48:
			talkEdit.append("[鄙视]");
			break;
		case 49:
			talkEdit.append("[丢人]");
			break;
		case 50:
			talkEdit.append("[遗憾]");
			break;
		case 51:
			talkEdit.append("[阴笑]");
			break;
		case 52:
			talkEdit.append("[亲嘴]");
			break;
		case 53:
			talkEdit.append("[瞪眼]");
			break;
		case 54:
			talkEdit.append("[羡慕]");
			break;
		case 55:
			talkEdit.append("[拿刀]");
			break;
		}
		
	}

}
