/*
 * Builds a full-screen pane that lets the user sweep one calculation parameter over a number of
 * rows, sends those rows to a server and lays the returned results out as a scrollable table.
 * createComponent builds the header, a three-dot busy indicator, the table surface, a settings
 * dialog filled by showSheZhiPane and a parameter-name dropdown, then calls resetInfo for the
 * current parameter. resetInfo redraws the column headers, expands the parameter set into request
 * rows and calls httprequest, which starts the dot animation and posts the rows. The reply comes
 * back into GetJiSuanJieGuoAll, which appends one table row per request row and stops the
 * animation. Parameter state lives on the activity: chooserJuSuanValusinfo is a JSON object whose
 * values are JSON strings holding "val" and "dizeng", and key holds the parameter last confirmed
 * in the dialog.
 */
package com.e.dhxx.view.gongju.jisuan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.e.dhxx.App;
import com.e.dhxx.PiLiangJiSuanActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.HORIZONTALScrollView;
import com.e.dhxx.scroll.VERTICALScrollView;
import com.e.dhxx.view.UpView;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Children are placed with AbsoluteLayout params plus translationX/Y, so every position below is
 * computed by hand from the activity's textHeight, mainw and mainh. The order of addView calls
 * decides which child draws on top.
 */
public class JiSuanPiLiangPane  extends AbsoluteLayout implements View.OnTouchListener,View.OnClickListener{

    private PiLiangJiSuanActivity mainActivity;
    private UpView upView;
    private  View header1,header2,header3;
    /**
     * tiaojians and jieguos hold the condition and result column definitions, each entry a JSON
     * string with a bigtitle. chooserJuSuanValusarrs holds the last request rows, one JSON string
     * per row, and GetJiSuanJieGuoAll pairs reply row i with entry i.
     */
    private JSONArray tiaojians,jieguos,chooserJuSuanValusarrs;
    /**
     * cols counts header columns while resetInfo lays them out. rows is the number of request
     * rows: 10 until the dialog's row field changes it.
     */
    private  int cols=0,rows=10;
    /**
     * m_liner is the table surface whose cells are positioned only by translation; shezhibk is the
     * settings dialog.
     */
    private AbsoluteLayout m_liner,shezhibk;
    /**
     * Copied from childData's createtime and sent with every request.
     */
    private  String ids;
    /**
     * donghua keeps the dot animation looping. httprequest sets it and GetJiSuanJieGuoAll clears
     * it, so the dots stop after their current sweep.
     */
    private boolean moren=true,donghua=true;
    private HORIZONTALScrollView horizontalScrollView;
    private View viewbk;
    private EditText startval,zengval,rowval;//起始值，迭增值,行数
    private VERTICALScrollView scrollView;
    private TextView nichenval;//昵称
    private ScrollView choosername;//昵称的选择窗口
    /**
     * Width of every table cell and the basis for the dropdown width; set in createComponent.
     */
    private int cwidth;
    private ImageView imageView;//昵称选择按钮
    public JiSuanPiLiangPane(PiLiangJiSuanActivity mainActivity){
        super(mainActivity);
        this.mainActivity=mainActivity;
        // onTouch consumes every touch that reaches the pane itself, so taps on empty space do not
        // fall through to views behind it.
        setOnTouchListener(this);
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }


    /**
     * Slides header2 and header3 past each other over 500 ms. Each finished sweep starts another
     * with the end points swapped, giving a back-and-forth motion until donghua is false; then all
     * three dots are hidden. For example, called with 502 and 562, header2 moves 502→562 while
     * header3 moves 562→502, and the next call reverses them.
     */
    private  void startDongHua(final float cx1,final float cx2){
        header1.setVisibility(View.VISIBLE);
        header2.setVisibility(View.VISIBLE);
        header3.setVisibility(View.VISIBLE);
        ObjectAnimator  animator = ObjectAnimator.ofFloat(header2, "translationX", cx1, cx2);
        animator.setDuration(500);
        ObjectAnimator  animator1= ObjectAnimator.ofFloat(header3, "translationX", cx2, cx1);
        animator1.setDuration(500);
        //组合
        AnimatorSet set=new AnimatorSet();
        set.play(animator).with(animator1);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(donghua){
                    startDongHua(cx2,cx1);
                }
                else {
                   header1.setVisibility(View.INVISIBLE);
                   header2.setVisibility(View.INVISIBLE);
                   header3.setVisibility(View.INVISIBLE);
                }
            }
        });
        set.start();
    }

    /**
     * Must run once before the other methods, since it creates every child view they use. data1
     * supplies the title, data and data2 the condition and result columns, and childData the
     * createtime and the default parameters.
     */
    public void createComponent(JSONObject data1, JSONArray data, JSONArray data2, JSONObject
            childData) {
        try {
            // One table cell is a third of the main screen width minus one text height; for
            // example, mainw 1080 and textHeight 60 give 360 - 60 = 300 px.
            cwidth=App.getInstance().mainActivity.mainw/3-mainActivity.textHeight;
            //创建头部
            upView=new UpView(App.getInstance().mainActivity);
            addView(upView,mainActivity.mainw,mainActivity.textHeight*2);
            upView.createComponent(data1.getString("title"),this);

            // The column definitions are stored here because resetInfo, called at the end, reads
            // them to build the header row.
            this.tiaojians=data;
            this.jieguos=data2;

            // Three small round dots sit below the header: header1 centred, header2 half a text
            // height to its left and header3 half a text height to its right. With mainw 1080 and
            // textHeight 60, each dot is 15 px and they land at x 532, 502 and 562; the animation
            // swaps header2 and header3 across header1.
            header1=new View(mainActivity);
            addView(header1,mainActivity.textHeight/4,mainActivity.textHeight/4);
            mainActivity.setCornerRadius(mainActivity.textHeight/8,header1,getResources().getColor(R.color
                    .qianhuise_overlay));
            header1.setTranslationY(mainActivity.textHeight*2+upView.getLayoutParams().height);
            header1.setTranslationX((mainActivity.mainw-header1.getLayoutParams().width)/2);

            header2=new View(mainActivity);
            addView(header2,mainActivity.textHeight/4,mainActivity.textHeight/4);
            mainActivity.setCornerRadius(mainActivity.textHeight/8,header2,getResources().getColor(R.color
                    .qianhuise_overlay));
            header2.setTranslationY(mainActivity.textHeight*2+upView.getLayoutParams().height);
            header2.setTranslationX(header1.getTranslationX()-mainActivity.textHeight/2);

            header3=new View(mainActivity);
            addView(header3,mainActivity.textHeight/4,mainActivity.textHeight/4);
            mainActivity.setCornerRadius(mainActivity.textHeight/8,header3,getResources().getColor(R.color
                    .qianhuise_overlay));
            header3.setTranslationY(mainActivity.textHeight*2+upView.getLayoutParams().height);
            header3.setTranslationX(header1.getTranslationX()+mainActivity.textHeight/2);


            TextView textView=new TextView(mainActivity);
            mainActivity.createText_3(textView,"设置计算参数",mainActivity.mainw,mainActivity.normalfontsize,
                    17,
                    this,true,false);
            // Height is 2.1 times the measured text height; the bar is then pinned to the bottom
            // edge by translating it down by mainh minus that height.
            textView.setLayoutParams(new LayoutParams(textView.getLayoutParams().width,(int)(
                    mainActivity.getRealHeight
                    (textView)*2.1),0,0));
            textView.setTranslationY(mainActivity.mainh-textView.getLayoutParams().height);

            textView.setTextColor(getResources().getColor(R.color.white_overlay));
            textView.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));

            //参数信息为空时用默认值初始化
            ids=childData.getString("createtime");
            // On first entry the activity's parameter map is empty. Each childData field from the
            // second name on becomes a parameter whose val is the field's value and whose dizeng
            // defaults to 10; the first name returned by names() is skipped. Values are stored as
            // JSON text, so every reader below re-parses them with new JSONObject(getString(...)).
            if(mainActivity.chooserJuSuanValusinfo.toString().equals("{}")){
                mainActivity.chooserJuSuanValusinfo=new  JSONObject();
                for(int i=1;i<childData.names().length();i++){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("val",childData.getString(childData.names().getString(i)));
                    jsonObject.put("dizeng","10");
                    mainActivity.chooserJuSuanValusinfo.put(childData.names().getString(i),jsonObject.toString());
                }
            }

            scrollView=new VERTICALScrollView(mainActivity);
            // The vertical scroller fills the space between the header and the bottom bar. It is
            // pulled up by a quarter text height so it overlaps the header slightly.
            addView(scrollView,mainActivity.mainw,mainActivity.mainh-upView.getLayoutParams().height-textView
                    .getLayoutParams().height);
            scrollView.setTranslationY(upView.getLayoutParams().height-mainActivity.textHeight/4);

            //添加水平滚动条
            horizontalScrollView=new HORIZONTALScrollView(mainActivity);
            // Nesting a horizontal scroller inside the vertical one lets the wide table scroll
            // both ways.
            scrollView.addView(horizontalScrollView,mainActivity.mainw,mainActivity.mainh-upView.getLayoutParams
                    ().height);

            LinearLayout linearLayout=new LinearLayout(mainActivity);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            horizontalScrollView.addView(linearLayout,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

            // Cells inside m_liner are placed only by translation, so its size must be set
            // explicitly from the last cell (see resetInfo and GetJiSuanJieGuoAll) for the
            // scrollers to reach every cell.
            m_liner=new AbsoluteLayout(mainActivity);
            linearLayout.addView(m_liner,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

            //点击打开参数设置窗口
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the dim layer and the dialog, then grows the dialog from scale 0 to 1
                    // on both axes over 300 ms; closeShezhi runs the reverse.
                    shezhibk.setVisibility(VISIBLE);
                    viewbk.setVisibility(VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(shezhibk, "scaleX", 0, 1);
                    animator.setDuration(300);
                    ObjectAnimator  animator1= ObjectAnimator.ofFloat(shezhibk, "scaleY", 0, 1);
                    animator1.setDuration(300);
                    //组合
                    AnimatorSet set=new AnimatorSet();
                    set.play(animator).with(animator1);
                    set.start();
                }
            });

            //背景
            viewbk=new View(mainActivity);
            // Full-screen black layer at 30% opacity, added after the scroller so it dims the
            // table while the dialog is open; it starts hidden.
            addView(viewbk,mainActivity.mainw,mainActivity.mainh);
            viewbk.setBackgroundColor(getResources().getColor(R.color.black));
            viewbk.setAlpha(0.3f);
            viewbk.setVisibility(INVISIBLE);

            //创建参数设置窗口
            shezhibk=new AbsoluteLayout(mainActivity);
            // The dialog must be attached with its width before showSheZhiPane runs, because its
            // rows are sized and placed from shezhibk.getLayoutParams().width.
            addView(shezhibk,mainActivity.mainw-mainActivity.textHeight*2,LayoutParams.WRAP_CONTENT);
            showSheZhiPane();
            // The child added last lies on the bottom button row. The dialog height therefore
            // becomes that child's bottom edge plus two text heights of padding. The dialog is
            // then centred horizontally and centred vertically in the area above the bottom bar.
            View view=shezhibk.getChildAt(shezhibk.getChildCount()-1);

            shezhibk.setLayoutParams(new LayoutParams(shezhibk.getLayoutParams().width,(int)
                    (view.getTranslationY()+view
                    .getLayoutParams().height+mainActivity.textHeight*2),0,0));
            shezhibk.setTranslationX((mainActivity.mainw-shezhibk.getLayoutParams().width)/2);
            shezhibk.setTranslationY((mainActivity.mainh-textView
                    .getLayoutParams().height-shezhibk.getLayoutParams().height)/2);
            shezhibk.setVisibility(INVISIBLE);


            //创建昵称选择器
            choosername=new ScrollView(mainActivity);
            // The name dropdown is a child of the pane, not of the dialog, so it can draw over the
            // dialog. It is added only now because its height is the final dialog height minus
            // four text heights.
            addView(choosername,cwidth+mainActivity.textHeight*2,shezhibk.getLayoutParams().height-mainActivity.textHeight*4);
            choosername.setVisibility(INVISIBLE);

            LinearLayout linearLayout1=new LinearLayout(mainActivity);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
            choosername.addView(linearLayout1,choosername.getLayoutParams().width,LayoutParams.WRAP_CONTENT);

            // Each parameter name gets one entry: a spacer, the clickable name, another spacer and
            // a 1 px divider.
            for(int i=0;i<mainActivity.chooserJuSuanValusinfo.names().length();i++){
                 View view1=new View(mainActivity);
                 linearLayout1.addView(view1,1,mainActivity.textHeight/2);


                 TextView textView2=new TextView(mainActivity);
                 mainActivity.createText_3(textView2,mainActivity.chooserJuSuanValusinfo.names()
                                 .getString(i),linearLayout1.getLayoutParams()
                                 .width,
                         mainActivity.smallfontsize,
                                17, linearLayout1,false,false);
                View view3=new View(mainActivity);
                linearLayout1.addView(view3,1,mainActivity.textHeight/2);

                View view4=new View(mainActivity);
                linearLayout1.addView(view4,linearLayout1.getLayoutParams().width,1);
                view4.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));
                textView2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing a name shows it in the dialog and re-aligns it so its right
                        // edge stays half a text height left of the dropdown icon. It then hides
                        // the list and loads that parameter's stored start value and increment
                        // into the fields; the row count is left alone.
                        nichenval.setText(textView2.getText().toString());
                        nichenval.setTranslationX(imageView.getTranslationX()-mainActivity
                                .getRealWidth(nichenval)-mainActivity
                                .textHeight/2);
                        choosername.setVisibility(INVISIBLE);
                        try{

                        JSONObject jsonObject=new JSONObject(mainActivity.chooserJuSuanValusinfo
                                .getString(textView2.getText().toString()));
                        startval.setText(jsonObject.getString("val"));
                        zengval.setText(jsonObject.getString("dizeng"));
                      }catch(Exception e){
                            e.printStackTrace();
                     }
                    }
                });
            }

            mainActivity.setBorderStroke(mainActivity.textHeight/4,choosername,R.color
                    .shenhuise_overlay,R.color.white_overlay,1);
            mainActivity.setBorderStroke(mainActivity.textHeight/4,shezhibk,R.color
                    .qianlan_overlay,R.color.white_overlay,1);

            JSONObject jsonObject;
            // The table is first built for the parameter last confirmed in the dialog (key) or,
            // when key is empty, for the first name in the map. val is parsed as a float and
            // dizeng as an int, so a non-integer dizeng makes parseInt throw into the catch below.
            if(mainActivity.key.equals("")){
                jsonObject=new JSONObject(mainActivity.chooserJuSuanValusinfo.getString(mainActivity
                        .chooserJuSuanValusinfo
                        .names().getString(0)));
                resetInfo(mainActivity.chooserJuSuanValusinfo.names().getString (0),
                        Float.parseFloat(jsonObject.getString("val")),
                        Integer.parseInt(jsonObject.getString("dizeng")));
            }
            else {
                jsonObject=new JSONObject(mainActivity.chooserJuSuanValusinfo.getString(mainActivity
                        .key));
                resetInfo(mainActivity.key,
                        Float.parseFloat(jsonObject.getString("val")),
                        Integer.parseInt(jsonObject.getString("dizeng")));
            }

        }catch (Exception e){
             // Any failure during setup is only printed; views built before the failure stay on
             // screen.
             e.printStackTrace();
        }


    }


    /**
     * Fills shezhibk with the title, the name row with its dropdown icon, three labelled numeric
     * fields (start value, increment, row count) and Cancel/Confirm. shezhibk must already be
     * added with its final width. The parameter map must hold at least one name, since
     * names().getString(0) gives the initial selection.
     */
    public void showSheZhiPane() throws Exception{
        TextView textView10=new TextView(mainActivity);
        mainActivity.createText_3(textView10,"参数设置对话框",LayoutParams
                .WRAP_CONTENT, mainActivity
                .normalfontsize
              ,17,shezhibk,true,false);
        textView10.setTranslationY(mainActivity.textHeight);
        textView10.setTranslationX(mainActivity.textHeight/2);

        TextView textView11=new TextView(mainActivity);
        mainActivity.createText_3(textView11,"参数昵称",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,
                17, shezhibk,true,false);
        textView11.setTranslationY(textView10.getTranslationY()+mainActivity.getRealHeight
                (textView10)+mainActivity.textHeight);
        textView11.setTranslationX(mainActivity.textHeight/2);

        imageView =new ImageView(mainActivity);
        mainActivity.createImage(imageView,"img/xiala.png",false);
        shezhibk.addView(imageView,mainActivity.textHeight,mainActivity.textHeight);
       imageView.setTranslationY(textView11.getTranslationY());
       // The icon is right-aligned: its left edge is the dialog width minus the icon size minus
       // one text height of margin.
       imageView.setTranslationX(shezhibk.getLayoutParams().width-imageView
                .getLayoutParams().height-mainActivity.textHeight);


        nichenval=new TextView(mainActivity);
        mainActivity.createText_3(nichenval,mainActivity.chooserJuSuanValusinfo.names()
                        .getString(0),LayoutParams
                        .WRAP_CONTENT,
                mainActivity.smallfontsize,
                17,shezhibk,true,false);
        nichenval.setTranslationY(textView11.getTranslationY());
        // x = icon x minus the text's measured width minus half a text height, which keeps the
        // name right-aligned against the icon; the dropdown click repeats this whenever the text
        // changes.
        nichenval.setTranslationX(imageView.getTranslationX()-mainActivity
               .getRealWidth(nichenval)-mainActivity
                .textHeight/2);

        // The stored values of the first parameter prefill the start and increment fields.
        JSONObject jsonObject=new JSONObject(mainActivity.chooserJuSuanValusinfo.getString(mainActivity
                .chooserJuSuanValusinfo
                .names().getString(0)));


        startval=new EditText(mainActivity);
        // All three fields share one width: the dialog width less the name label's x and width and
        // two text heights. Their height is twice the label's text height. They sit half a text
        // height right of the label, and each starts a quarter text height below the row above
        // (the first one below the icon).
        shezhibk.addView(startval,shezhibk.getLayoutParams().width-(int)(textView11.getTranslationX())-
                mainActivity.getRealWidth
                (textView11)-mainActivity.textHeight*2,mainActivity.getRealHeight
                (textView11)*2);
        mainActivity.createEdit(startval,textView11.getTranslationX()+mainActivity.getRealWidth
                (textView11)+mainActivity.textHeight/2,imageView.getTranslationY()+imageView
                .getLayoutParams()
                .height+mainActivity.textHeight/4,0);
        startval.setBackground(null);
        startval.setSingleLine(true);
        startval.setHint("起始值为最开始数据");
        startval.setTextSize(mainActivity.textHeight*0.9f/2/mainActivity.density);
        startval.setGravity(Gravity.CENTER);
        // The start value accepts decimals because it is read with parseFloat; the increment and
        // row fields allow digits only, matching their parseInt reads.
        startval.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        startval.setText(jsonObject.getString("val"));

        // A 1 px underline along the field's bottom edge replaces the removed background.
        View view1=new View(mainActivity);
        shezhibk.addView(view1,startval.getLayoutParams().width,1);
        view1.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));
        view1.setTranslationX(startval.getTranslationX());
        view1.setTranslationY(startval.getTranslationY()+startval.getLayoutParams().height);

        TextView textView15=new TextView(mainActivity);
        mainActivity.createText_3(textView15,"起始数值:",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,
                17, shezhibk,true,false);
        // The label is centred vertically on its field: y = field y + (field height - label
        // height) / 2. The next two labels reuse the same sizes.
        textView15.setTranslationY(startval.getTranslationY()+(startval
                .getLayoutParams().height-mainActivity.getRealHeight(textView15))/2);
        textView15.setTranslationX(mainActivity.textHeight/2);


        //递增值
        zengval=new EditText(mainActivity);
        shezhibk.addView(zengval,shezhibk.getLayoutParams().width-(int)(textView11.getTranslationX())-
                mainActivity.getRealWidth
                        (textView11)-mainActivity.textHeight*2,mainActivity.getRealHeight
                (textView11)*2);
        mainActivity.createEdit(zengval,textView11.getTranslationX()+mainActivity.getRealWidth
                (textView11)+mainActivity.textHeight/2,startval.getTranslationY()+startval
                .getLayoutParams()
                .height+mainActivity.textHeight/4,0);
        zengval.setBackground(null);
        zengval.setSingleLine(true);
        zengval.setHint("递增值为该参数的计算递增");
        zengval.setInputType(InputType.TYPE_CLASS_NUMBER);
        zengval.setTextSize(mainActivity.textHeight*1.0f/2/mainActivity.density);
        zengval.setGravity(Gravity.CENTER);
        zengval.setText(jsonObject.getString("dizeng"));

        View view2=new View(mainActivity);
        shezhibk.addView(view2,startval.getLayoutParams().width,1);
        view2.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));
        view2.setTranslationX(zengval.getTranslationX());
        view2.setTranslationY(zengval.getTranslationY()+zengval.getLayoutParams().height);

        TextView textView16=new TextView(mainActivity);
        mainActivity.createText_3(textView16,"每次递增:",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,
                17, shezhibk,true,false);
        textView16.setTranslationY(zengval.getTranslationY()+(startval
                .getLayoutParams().height-mainActivity.getRealHeight(textView15))/2);
        textView16.setTranslationX(mainActivity.textHeight/2);


        //行数
        rowval=new EditText(mainActivity);
        shezhibk.addView(rowval,shezhibk.getLayoutParams().width-(int)(textView11.getTranslationX())-
                mainActivity.getRealWidth
                        (textView11)-mainActivity.textHeight*2,mainActivity.getRealHeight
                (textView11)*2);
        mainActivity.createEdit(rowval,textView11.getTranslationX()+mainActivity.getRealWidth
                (textView11)+mainActivity.textHeight/2,zengval.getTranslationY()+zengval
                .getLayoutParams()
                .height+mainActivity.textHeight/4,0);
        rowval.setBackground(null);
        rowval.setSingleLine(true);
        rowval.setHint("请设置所计算的最大行数");
        rowval.setTextSize(mainActivity.textHeight*1.0f/2/mainActivity.density);
        rowval.setGravity(Gravity.CENTER);
        rowval.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Shows the current row count, 10 at first.
        rowval.setText(rows+"");

        View view3=new View(mainActivity);
        shezhibk.addView(view3,rowval.getLayoutParams().width,1);
        view3.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));
        view3.setTranslationX(rowval.getTranslationX());
        view3.setTranslationY(rowval.getTranslationY()+rowval.getLayoutParams().height);

        TextView textView17=new TextView(mainActivity);
        mainActivity.createText_3(textView17,"整体行数:",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,
                17, shezhibk,true,false);
        textView17.setTranslationY(rowval.getTranslationY()+(startval
                .getLayoutParams().height-mainActivity.getRealHeight(textView15))/2);
        textView17.setTranslationX(mainActivity.textHeight/2);


       TextView textView13;
        //取消
        textView13=new TextView(mainActivity);
        mainActivity.createText_3(textView13,"取消",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,
                17, shezhibk,false,false);
        textView13.setTranslationY(rowval.getTranslationY()+rowval.getLayoutParams().height+
                mainActivity.textHeight);
        // Cancel starts at (width - 3 × its width) / 2 and Confirm two Cancel-widths later, so
        // both labels, with one label-width gap between them, are centred. For example, width 960
        // and label width 60 put Cancel at 390 and Confirm at 510.
        textView13.setTranslationX((shezhibk.getLayoutParams().width-mainActivity
                .getRealWidth(textView13)*3)/2);
       textView13.setTextColor(getResources().getColor(R.color.qianlan_overlay));

        //确定
        TextView textView14;
        textView14=new TextView(mainActivity);
        mainActivity.createText_3(textView14,"确定",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,
                17, shezhibk,false,false);
        textView14.setTranslationY(rowval.getTranslationY()+rowval.getLayoutParams().height+
                mainActivity.textHeight);
        textView14.setTranslationX(textView13.getTranslationX()+mainActivity.getRealWidth
                (textView13)*2);
        textView14.setTextColor(getResources().getColor(R.color.qianlan_overlay));

        // Nudges only the icon up by an eighth of a text height; the fields were already
        // positioned from its earlier y.
        imageView.setTranslationY(imageView.getTranslationY()-mainActivity.textHeight/8);

        textView13.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShezhi();
            }
        });

        textView14.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                // The stored entry for the selected name supplies fallbacks: a blank start or
                // increment field reuses the stored val or dizeng, and a blank row field keeps the
                // current rows. A non-numeric entry throws, the catch skips resetInfo and key, and
                // the dialog still closes.
                JSONObject jsonObject=new JSONObject(mainActivity.chooserJuSuanValusinfo.getString
                        (nichenval.getText().toString()));
                float startval2 = Float.parseFloat(startval.getText().toString().trim().equals("")?
                        jsonObject.getString("val") : startval.getText().toString().trim());
                int zengval2 = Integer.parseInt(zengval.getText().toString().trim().equals("")?
                        jsonObject.getString("dizeng") : zengval.getText().toString().trim());
                rows=rowval.getText().toString().trim().equals("")? rows:Integer.parseInt(rowval
                        .getText().toString().trim());
                    // resetInfo rebuilds the table and sends a new request. key is updated only if
                    // that succeeds, so the next createComponent opens on this parameter.
                    resetInfo(nichenval.getText().toString(), startval2, zengval2);
                    mainActivity.key=nichenval.getText().toString();
                }catch (Exception e){
                      e.printStackTrace();
                }
              closeShezhi();
            }
        });

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //存在则去关闭
                if(choosername.getVisibility()==VISIBLE){
                   choosername.setVisibility(INVISIBLE);
                }
                else {
                    // The dropdown lives in the pane's coordinates, so the dialog's translation is
                    // added to the icon's position. The list opens just below the icon with its
                    // right edge on the icon's right edge.
                    choosername.setTranslationY(imageView.getTranslationY()+imageView
                            .getLayoutParams().height+ shezhibk.getTranslationY());
                    choosername.setTranslationX(imageView.getTranslationX()+imageView
                            .getLayoutParams().width-choosername.getLayoutParams().width+ shezhibk.getTranslationX
                            ());
                    choosername.setVisibility(VISIBLE);
                }
            }
        });

    }

    /**
     * Shrinks the dialog to scale 0 over 300 ms and, once finished, hides the dialog, the dim
     * layer and the dropdown. Attaching the listener after start() still works because the end
     * callback fires on a later animation frame.
     */
    private void closeShezhi(){
        ObjectAnimator animator = ObjectAnimator.ofFloat(shezhibk, "scaleX", 1, 0);
        animator.setDuration(300);
        ObjectAnimator  animator1= ObjectAnimator.ofFloat(shezhibk, "scaleY", 1, 0);
        animator1.setDuration(300);
        //组合
        AnimatorSet set=new AnimatorSet();
        set.play(animator).with(animator1);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                shezhibk.setVisibility(INVISIBLE);
                viewbk.setVisibility(INVISIBLE);
                choosername.setVisibility(INVISIBLE);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    //显示计算后的结果
    public void GetJiSuanJieGuoAll(String paramString) throws  Exception{
         // httprequest passes this method's name to SY_zhuyemessage as the reply handler. On code
         // "true", message is a JSON array with one entry per request row. For each entry, a table
         // row is appended under the last cell: first the parameter values sent for that row, then
         // the returned results. Reply row i is paired with chooserJuSuanValusarrs entry i, so the
         // reply must not have more rows than were sent. Any other code shows message as an error.
         JSONObject jsonObject=new JSONObject(paramString);
         if (jsonObject.getString("code").equals("true")) {
             JSONArray jsonArray=new JSONArray(jsonObject.getString("message"));
             for(int i=0;i<jsonArray.length();i++){
                 //每行
                 //底部
                 View view=m_liner.getChildAt(m_liner.getChildCount()-1);
                 float top=view.getLayoutParams().height+view.getTranslationY();
                 JSONObject linejson= new JSONObject(chooserJuSuanValusarrs.getString(i));
                 for(int ii=0;ii<linejson.names().length();ii++){
                     JSONObject lineval1=new JSONObject(linejson.getString(linejson.names().getString(ii)));
                     TextView textVal_1=new TextView(mainActivity);
                     // Values are shown as floats, so a stored "5" appears as "5.0".
                     float val=Float.parseFloat(lineval1.getString("val"));
                     mainActivity.createText_3(textVal_1,val+"", cwidth,
                             mainActivity.smallfontsize,
                             17, m_liner,true,false);
                     textVal_1.setLayoutParams(new LayoutParams(textVal_1.getLayoutParams()
                             .width,(int)(mainActivity.getRealHeight(textVal_1)*1.5),0,0));
                     textVal_1.setTextColor(getResources().getColor(R.color.black));
                     mainActivity.setBorderStroke(0f,textVal_1,R.color.qianlan_overlay,R.color
                             .transparent,1);
                     // Parameter cells start at x = 0, one cell width apart.
                     textVal_1.setTranslationX(textVal_1.getLayoutParams().width*ii);
                     textVal_1.setTranslationY(top);
                 }

                 view=m_liner.getChildAt(m_liner.getChildCount()-1);
                 // Result cells continue from the right edge of the last parameter cell.
                 float left=view.getLayoutParams().width+view.getTranslationX();
                 // Results show at most six decimals with no trailing zeros: 3.14159265 becomes
                 // "3.141593" and 2.0 becomes "2".
                 DecimalFormat df = new DecimalFormat("#.######");
                 JSONArray lineval2=new JSONArray(jsonArray.getString(i));
                 for(int iii=0;iii<lineval2.length();iii++){
                     JSONObject lineval3= new JSONObject(lineval2.getString(iii));
                     TextView textVal_2=new TextView(mainActivity);
                     mainActivity.createText_3(textVal_2,df.format(Double.parseDouble(lineval3.getString
                             ("jieguo"))), cwidth,
                             mainActivity.smallfontsize,
                             17, m_liner,true,false);
                     textVal_2.setLayoutParams(new LayoutParams(textVal_2.getLayoutParams()
                             .width,(int)(mainActivity.getRealHeight(textVal_2)*1.5),0,0));
                     textVal_2.setTextColor(getResources().getColor(R.color.black));
                     mainActivity.setBorderStroke(0f,textVal_2,R.color.qianlan_overlay,R.color
                             .transparent,1);
                     textVal_2.setTranslationX(textVal_2.getLayoutParams().width*iii+left);
                     textVal_2.setTranslationY(top);
                 }

                 view=m_liner.getChildAt(m_liner.getChildCount()-1);
                 // m_liner is resized to reach the last cell's right and bottom edges so the
                 // scrollers can reach the new row.
                 m_liner.setLayoutParams(new android.widget.LinearLayout.LayoutParams(view
                         .getLayoutParams().width+(int)(view.getTranslationX()),view.getLayoutParams()
                         .height+(int)(view.getTranslationY())));

             }

            }else {
             mainActivity.showError(jsonObject.getString("message"));
         }
        // Stops the dot loop after a reply in either branch; the dots hide when their current
        // sweep ends.
        donghua=false;
    }


    //重新条件以及影响结果
   private void resetInfo(String paramsName,float startval,int dizeng) throws Exception{
       // Rebuilds the header and the request rows for one swept parameter, then sends them.
       // DeleteAll is run on the table first, and cols restarts at zero so the header is laid out
       // from x = 0. The header has one cell per condition, one per result and a final "复制行数"
       // cell, each at cwidth × column index.
       mainActivity.DeleteAll(m_liner,0);
       cols=0;

       //条件与结果的表头
       for(int i=0;i<tiaojians.length();i++){
           JSONObject obj=new JSONObject(tiaojians.getString(i));
           TextView textView=new TextView(mainActivity);
           mainActivity.createText_3(textView,obj.getString("bigtitle"), cwidth,
                   mainActivity.smallfontsize,
                   17, m_liner,true,false);
           textView.setLayoutParams(new LayoutParams(textView.getLayoutParams().width,(int)(
                   mainActivity.getRealHeight(textView)*1.5),0,0));
           textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
           mainActivity.setBorderStroke(0f,textView,R.color.qianlan_overlay,R.color
                  .transparent,1);
           textView.setTranslationX(textView.getLayoutParams().width*cols);
           cols++;
       }
       for(int i=0;i<jieguos.length();i++){
           JSONObject obj=new JSONObject(jieguos.getString(i));
           TextView textView=new TextView(mainActivity);
           mainActivity.createText_3(textView,obj.getString("bigtitle"), cwidth,
                   mainActivity.smallfontsize,
                   17, m_liner,true,false);
           textView.setLayoutParams(new LayoutParams(textView.getLayoutParams().width,(int)(
                   mainActivity.getRealHeight(textView)*1.5),0,0));
           textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
           mainActivity.setBorderStroke(0f,textView,R.color.qianlan_overlay,R.color
                   .transparent,1);
           textView.setTranslationX(textView.getLayoutParams().width*cols);
           cols++;
       }
       //复制行数
       TextView textView1=new TextView(mainActivity);
       mainActivity.createText_3(textView1,"复制行数", cwidth,
               mainActivity.smallfontsize,
               17, m_liner,true,false);
       textView1.setLayoutParams(new LayoutParams(textView1.getLayoutParams().width,(int)(
               mainActivity.getRealHeight(textView1)*1.5),0,0));
       textView1.setTextColor(getResources().getColor(R.color.qianlan_overlay));
       mainActivity.setBorderStroke(0f,textView1,R.color.qianlan_overlay,R.color
               .transparent,1);
       textView1.setTranslationX(textView1.getLayoutParams().width*cols);
       cols++;

       // m_liner is sized to the last header cell's far edge. For example, 2 conditions and 3
       // results at cwidth 300 place the sixth cell at 1500, so the width becomes 1800.
       View view=m_liner.getChildAt(m_liner.getChildCount()-1);
       m_liner.setLayoutParams(new android.widget.LinearLayout.LayoutParams(view
               .getLayoutParams().width+(int)(view.getTranslationX()),view.getLayoutParams()
               .height+(int)(view.getTranslationY())));

       JSONObject json5;

           // Builds rows request rows. Each row copies every parameter except the swept one, which
           // gets val = startval in row 0 and val = startval + i × dizeng in row i ≥ 1 through the
           // running caii. The stored dizeng trails behind: with startval 1.5, dizeng 10 and 3
           // rows, the vals are 1.5, 11.5 and 21.5 and the dizeng strings 10, 10 and 20.
           chooserJuSuanValusarrs=new JSONArray();
           int caii=dizeng;
           for(int i=0;i<rows;i++){
               JSONObject json4=new JSONObject();
              for(int ii=0;ii<mainActivity.chooserJuSuanValusinfo.names().length();ii++){
                 String chooserName=mainActivity.chooserJuSuanValusinfo.names()
                         .getString(ii);
                  json5=new JSONObject(mainActivity.chooserJuSuanValusinfo.getString(chooserName));
                  if(chooserName.equals(paramsName)){
                        if(i==0){
                            json5.put("dizeng",""+caii);
                            json5.put("val",""+startval);
                            json4.put(chooserName,json5.toString());
                        }
                        else {
                            json5.put("dizeng",""+caii);
                            json5.put("val",""+(caii+startval));
                            json4.put(chooserName,json5.toString());
                            caii+=dizeng;
                        }

                  } else {
                      json4.put(chooserName,json5.toString());
                  }
              }
             // Row 0 replaces the activity's parameter map, so the swept parameter's stored val
             // and dizeng become the start and increment just used and prefill the dialog next
             // time. With rows 0 no row is built, the map stays as it was and an empty array is
             // still sent.
             if(i==0) {
                 mainActivity.chooserJuSuanValusinfo=json4;
             }
                // Each row is stored as a JSON string, so the array sent is a list of strings, not
                // nested objects.
                chooserJuSuanValusarrs.put(json4.toString());
           }

        // Until the reply arrives, the table holds only the header row.
        httprequest();

     }

  //发送计算请求
  public void httprequest() {
      // Starts the busy dots from their current positions. Then it posts createtime plus the row
      // array as text to the activity's dir + JLCYGONGJU, with the reply delivered to
      // GetJiSuanJieGuoAll on this pane. Exceptions while building the request are only printed.
      donghua=true;
      startDongHua(header2.getTranslationX(),header3.getTranslationX());
      try {
          JSONObject jsonobjec = new JSONObject();
          jsonobjec.put("createtime",ids);
          jsonobjec.put("arr", chooserJuSuanValusarrs.toString());
          new SY_zhuyemessage(App.getInstance().mainActivity,
                  App.getInstance().mainActivity.dir+App.getInstance().mainActivity.JLCYGONGJU, jsonobjec, this, "GetJiSuanJieGuoAll",
                  "post").sendMessage(new Message());
      } catch (Exception e) {
          e.printStackTrace();
      }

  }

}
