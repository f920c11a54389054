/*
 * Sends one SOAP request on a background thread and hands the server's reply to the screen that
 * asked for it. doInBackground wraps the JSON argument in an envelope whose body element is the
 * operation name, posts it to the URL in dir, and returns the raw response body in a Message.
 * onPostExecute, on the main thread, cuts out the first <return>…</return> text and queues it
 * through YouHandler. updateUI then picks a callback from the view's runtime type and the
 * operation name. A null result instead goes through MainActivity's shared connect counter, which
 * either shows noWiFiView or re-sends the same request through SY_zhuyemessage after 3000 ms.
 */
package com.e.dhxx.http;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.e.dhxx.MainActivity;
import com.e.dhxx.logon.SY_ThirdLogonView;
import com.e.dhxx.logon.SY_flushView;
import com.e.dhxx.logon.SY_registryview;
import com.e.dhxx.logon.SY_resetpassview;
import com.e.dhxx.logon.SY_setpassview;
import com.e.dhxx.logon.SY_welcome;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.view.gongju.chaxun.ChaXunJieSaoPane;
import com.e.dhxx.view.gongju.chaxun.ChaXunPane;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubSubView;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubView;
import com.e.dhxx.view.gongju.chaxun.ChaXunView;
import com.e.dhxx.view.gongju.friend.LiaoTianView;
import com.e.dhxx.view.gongju.friend.ShowFriendView;
import com.e.dhxx.view.gongju.friend.ShowGroupFriendView;
import com.e.dhxx.view.gongju.jisuan.JiSuanJieSaoPane;
import com.e.dhxx.view.gongju.jisuan.JiSuanPane;
import com.e.dhxx.view.gongju.jisuan.JiSuanPiLiangPane;
import com.e.dhxx.view.gongju.jisuan.JiSuanSubView;
import com.e.dhxx.view.gongju.jisuan.JiSuanView;
import com.e.dhxx.view.gongju.search.AddView;
import com.e.dhxx.view.gongju.search.GroupView;
import com.e.dhxx.view.gongju.search.LarenView;
import com.e.dhxx.view.gongju.tupian.TuPianSubSubView;
import com.e.dhxx.view.gongju.tupian.TuPianSubView;
import com.e.dhxx.view.gongju.tupian.TuPianView;
import com.e.dhxx.view.kechen.KeChenView;
import com.e.dhxx.view.kechen.KeChenXiangView;
import com.e.dhxx.view.kechen.MovieView;
import com.e.dhxx.view.kechen.ShiPinGuanKanView;
import com.e.dhxx.view.kechen.TuKeChenView;
import com.e.dhxx.view.shouye.OldView;
import com.e.dhxx.view.shouye.ShouYeView;
import com.e.dhxx.view.shouye.jiaoliuquan.AllHuiFuView;
import com.e.dhxx.view.shouye.jiaoliuquan.JiaoLiuQuanView;
import com.e.dhxx.view.shouye.jiaoliuquan.LiuYanBottomView;
import com.e.dhxx.view.shouye.jiaoliuquan.PingLunView;
import com.e.dhxx.view.shouye.push.MoYinDongTai;
import com.e.dhxx.view.shouye.push.PushView;
import com.e.dhxx.view.shouye.push.SheJiaoPushView;
import com.e.dhxx.view.shouye.push.XiTongPushView;
import com.e.dhxx.view.shouye.push.YouHuiPushView;
import com.e.dhxx.view.shouye.shousuo.GongJuShouSuoPane;
import com.e.dhxx.view.shouye.shousuo.KeChenShouSuoPane;
import com.e.dhxx.view.shouye.shousuo.ShiPingShouSuoPane;
import com.e.dhxx.view.shouye.shousuo.ShouYeShouSuo;
import com.e.dhxx.view.shouye.shousuo.ZhiShiKuShouSuoPane;
import com.e.dhxx.view.shouye.zhishiku.ZhiShiKuSubView;
import com.e.dhxx.view.shouye.zhishiku.ZhiShiKuView;
import com.e.dhxx.view.wode.WodeView;
import com.e.dhxx.view.wode.bianji.GeRenZiLiaoView;
import com.e.dhxx.view.wode.dingdan.DingDanView;
import com.e.dhxx.view.wode.huancun.HuanCunSubView;
import com.e.dhxx.view.wode.huancun.HuanCunView;
import com.e.dhxx.view.wode.liuyan.UserLiuYanView;
import com.e.dhxx.view.wode.modou.MoDouView;
import com.e.dhxx.view.wode.qiandao.QianDaoView;
import com.e.dhxx.view.wode.shoucang.ShouCangView;
import com.e.dhxx.view.wode.tuijian.TuiJianLiShiView;
import com.e.dhxx.view.wode.tuijian.TuiJianView;
import com.e.dhxx.view.wode.youhuijuan.YouHuiJuanView;
import com.e.dhxx.view.zhifu.CanTuanView;
import com.e.dhxx.view.zhifu.GouMaiView;
import com.e.dhxx.view.zhifu.HuiYuanZhiFuView;
import com.e.dhxx.view.zhifu.MoDouDiKouView;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Runs once per request. The constructor captures everything needed to build the request and to
 * dispatch the reply, and the Message passed to execute is ignored.
 */
public class SY_zhuyerequest extends AsyncTask<Message, Integer, Message> {
	/**
	 * Endpoint URL given straight to HttpPost, and passed again unchanged when the request is
	 * retried.
	 */
	private String dir;
	/**
	 * Serialized with toString and XML-escaped into arg0. It is kept so a retry can send the same
	 * payload.
	 */
	private JSONObject jsonObject;
	/**
	 * Dispatch target: its runtime class picks the branch in updateUI, so it must be an instance
	 * of one of the types tested there, or the reply is dropped.
	 */
	private View view;
	/**
	 * Used twice: as the SOAP operation element name, and as the key that selects the callback
	 * inside the view's branch.
	 */
	private String method;
	/**
	 * Only the exact string "post" sends anything. A null value throws inside the outer try, which
	 * makes doInBackground return null.
	 */
	private String type;
	/**
	 * Shared activity state: the connect retry counter, progressView, noWiFiView, showError and
	 * several cached screens that updateUI calls directly.
	 */
	private MainActivity fa;

	public SY_zhuyerequest(MainActivity fa, View view, String dir,
			JSONObject jsonObject, String method, String type) {
		this.fa = fa;
		this.view = view;
		this.dir = dir;
		this.jsonObject = jsonObject;
		this.method = method;
		this.type = type;
	}

	@Override
	protected Message doInBackground(Message... params) {
		Message msg = new Message();
		try {
			// 声明网络连接对象
			BasicHttpParams httpParams = new BasicHttpParams();
			// Both limits are 3000 ms, so a slow server shows up as an exception here, and then as
			// a null result, instead of a long wait.
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);// 连接超时
			HttpConnectionParams.setSoTimeout(httpParams, 3000);// 请求超时

			// A new client is built for every task, so no connection pool or cookie state carries
			// over between requests.
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpPost httpPost = new HttpPost(dir);
			HttpResponse httpResonse = null;
			// The comparison is case-sensitive: "POST" takes the else branch and returns an empty
			// Message without any network call.
			if (type.equals("post")) {
				try {

					// method becomes the element name of the SOAP operation and must match the
					// server's operation exactly. The JSON text is XML-escaped and placed inside arg0.
					String boayString = "<?xml version='1.0' encoding='UTF-8'?>" +
							"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
							"<soapenv:Body><" + method + " xmlns=\"http://ws.apache.org/axis2\"><arg0 xmlns=\"\">" + TextUtils.htmlEncode(jsonObject.toString()) + "</arg0></" + method + ">" +
							"</soapenv:Body></soapenv:Envelope>";
					// The envelope declares UTF-8, so the entity is encoded as UTF-8 too. This
					// keeps non-ASCII text in the JSON intact.
					httpPost.setEntity(new StringEntity(boayString, "UTF-8"));
					httpResonse = httpClient.execute(httpPost);

					// Both branches store the body the same way, so the status code decides
					// nothing here. A non-200 reply, such as a SOAP fault, reaches onPostExecute
					// and normally fails there because it has no <return> element.
					if (httpResonse.getStatusLine().getStatusCode() == 200) {
						String content = EntityUtils.toString(httpResonse
								.getEntity());
						Bundle bundle = new Bundle();
						bundle.putString("key", content);
						msg.setData(bundle);
						return msg;
					} else {
						String content = EntityUtils.toString(httpResonse
								.getEntity());
						Bundle bundle = new Bundle();
						bundle.putString("key", content);
						msg.setData(bundle);
						return msg;
					}
				} catch (Exception e) {
					// Any network, timeout or read failure is swallowed here, and control falls
					// through to return null.
					e.printStackTrace();
				}
			} else {
				// 非 post 请求不发送，返回空消息
				return msg;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception. The null tells onPostExecute to treat the request as a
		// connection failure.
		return null;
	}

	/**
	 * Bound to the main looper and carrying the extracted text. onPostExecute already runs on the
	 * main thread, so sendEmptyMessage only defers updateUI to a later turn of the main message
	 * queue.
	 */
	class YouHandler extends Handler {
		private String s;

		public YouHandler(Looper looper, String s) {
			super(looper);
			this.s = s;
		}

		@Override
		public void handleMessage(Message msg) {

			updateUI(s);
		}

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(Message result) {
		// A non-null result means the request produced a response, or was skipped because type was
		// not "post". Any such result counts as a successful round trip for the retry counter.
		if (result != null && !result.equals(null)) {
			// Resetting the counter here means a later failure starts again from zero and shows
			// noWiFiView instead of retrying.
			fa.connect = 0;
			if (fa.progressView != null) {
				fa.progressView.hide();
			}
			// 执行完成后执行的方法,更新UI
			Bundle data = result.getData();
			String s = data.getString("key");
			// Only the first <return> element is used, and its text passes as it stands, without
			// XML unescaping. Example: "…<return>{\"ok\":1}</return>…" splits into a tail
			// "{\"ok\":1}</return>…", and the second split keeps "{\"ok\":1}". A body without
			// "<return>" gives one piece and s becomes null.
			String[] split = s.split("<return>");
			if (split.length > 1) {
				String[] split2 = split[1].split("</return>");
				s = split2[0];
			} else {
				s = null;
			}
			System.out.println("aaaaa,"+s);
			if (data != null && !data.equals(null)) {
				// A missing <return> element, for example from an error page or a SOAP fault, is
				// reported as a busy server rather than passed on to the view.
				if (s==null) {
					fa.showError("服务器繁忙");
				} else {
					YouHandler youHandler = new YouHandler(
							Looper.getMainLooper(), s);
					// The message code 1 carries no meaning; YouHandler runs updateUI for any
					// message.
					youHandler.sendEmptyMessage(1);
				}
			} else {
				fa.showError("服务器繁忙");
			}
		} else {
			// Null result: doInBackground threw or timed out.
			System.out.println(method + "================error");
			// Trace: connect 0 becomes 1, so noWiFiView is shown, the spinner is hidden and the
			// counter goes back to 0. Only when connect already held a nonzero value on entry does
			// it pass 1 and take the retry branch instead.
			fa.connect++;
			if (fa.connect == 1) {
				fa.noWiFiView.show();
				if (fa.progressView != null) {
					fa.progressView.hide();
				}
				fa.connect = 0;
			} else {
				// The Handler is created on the thread running onPostExecute, the main thread, so
				// the retry starts from the main thread 3000 ms later.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						// The retry reuses this task's dir, JSON, view, method and type, so the
						// same request is sent again. Note that SY_zhuyemessage takes its
						// arguments in a different order from this constructor. The counter is not
						// reset on this path, so it only returns to 0 after a success or after
						// reaching exactly 1 again.
						new SY_zhuyemessage(fa, dir, jsonObject, view,
								method, type).sendMessage(msg);
					}
				}, 3000);
			}
		}

	}

	// 更新UI
	private void updateUI(String s) {
		// The else-if chain stops at the first type that matches, so a view that is an instance of
		// two listed types only ever reaches the earlier branch. Inside a branch, an operation
		// name that matches nothing is ignored without notice.
		try {
			// The first few screens are served through the activity's cached fields, not by
			// casting view. The reply goes to fa's instance even if view is a different object of
			// the same class.
			if (view instanceof SY_registryview) {
				// Separate if statements, not else-if: each name matches at most one of them, so
				// only one callback runs.
				if (method.equals("register")) {
					fa.sy_registryview.register(s);
				}
				if (method.equals("GetYanZhengMa_hafc")) {
					fa.sy_registryview.GetYanZhengMa_hafc(s);
				}
			} else if (view instanceof SY_resetpassview) {
				if (method.equals("GetYanZhengMa_hafc")) {
					fa.sy_resetpassview.GetYanZhengMa_hafc(s);
				}
			} else if (view instanceof SY_setpassview) {
				if (method.equals("resetpassword")) {
					fa.sy_setpassview.resetpassword(s);
				}
			} else if (view instanceof SY_ThirdLogonView) {
				if (method.equals("GetYanZhengMa_hafc")) {
					((SY_ThirdLogonView) view).GetYanZhengMa_hafc(s);
				}
				if (method.equals("register")) {
					((SY_ThirdLogonView) view).register(s);
				}
				if (method.equals("checkUser")) {
					((SY_ThirdLogonView) view).checkUser(s);
				}
			} else if (view instanceof SY_welcome) {
				if (method.equals("logonReuqest_new")) {
					fa.sy_welcome.logonReuqest_new(s);
				}
				if (method.equals("version")) {
					fa.sy_welcome.version(s);
				}
			} else if (view instanceof ShouYeView) {
				if (method.equals("GetShouYe")) {
					fa.shouYeView.GetShouYe(s);
				}
				if (method.equals("WriteDianzan")) {
					fa.shouYeView.WriteDianzan(s);
				}
				if (method.equals("RemoveDianzan")) {
					fa.shouYeView.RemoveDianzan(s);
				}
				if (method.equals("GetKeChenByIds")) {
					fa.shouYeView.GetKeChenByIds(s);
				}
			} else if (view instanceof WodeView) {
				if (method.equals("GetWodeOtherInfo")) {
					fa.wodeView.GetWodeOtherInfo(s);
				}
				if (method.equals("logonReuqest_new")) {
					fa.wodeView.logonReuqest_new(s);
				}
				if (method.equals("GetVersionByApp")) {
					fa.wodeView.GetVersionByApp(s);
				}
			} else if (view instanceof KeChenView) {
				if (method.equals("GetKeChen")) {
					fa.keChenView.GetKeChen(s);
				}
				// GetWodeKeChen replies use the same GetKeChen parser, so both operations must
				// return the same payload shape.
				if (method.equals("GetWodeKeChen")) {
					fa.keChenView.GetKeChen(s);
				}
				if (method.equals("GetTypeAndGenxin")) {
					fa.keChenView.GetTypeAndGenxin(s);
				}
			} else if (view instanceof KeChenXiangView) {
				// An else-if chain: the view gets at most one callback, in the order listed.
				if (method.equals("GetKeChenXiang")) {
					((KeChenXiangView) view).GetKeChenXiang(s);
				} else if (method.equals("AddKecheng")) {
					((KeChenXiangView) view).AddKecheng(s);
				} else if (method.equals("RemoveKecheng")) {
					((KeChenXiangView) view).RemoveKecheng(s);
				} else if (method.equals("GetKeChenShopInfos")) {
					((KeChenXiangView) view).GetKeChenShopInfos(s);
				}
			} else if (view instanceof HuiYuanZhiFuView) {
				// createDingDan is handled here and again under GouMaiView; the view's type
				// decides which screen parses the order reply.
				if (method.equals("GetVipChongZhiInfo")) {
					((HuiYuanZhiFuView) view).GetVipChongZhiInfo(s);
				} else if (method.equals("HuiYuanChongZhi")) {
					((HuiYuanZhiFuView) view).HuiYuanChongZhi(s);
				} else if (method.equals("createDingDan")) {
					((HuiYuanZhiFuView) view).createDingDan(s);
				}
			} else if (view instanceof GouMaiView) {
				if (method.equals("GetYouHuiJuanByUser")) {
					((GouMaiView) view).GetYouHuiJuanByUser(s);
				} else if (method.equals("GouMaiKeCheng")) {
					((GouMaiView) view).GouMaiKeCheng(s);
				} else if (method.equals("createDingDan")) {
					((GouMaiView) view).createDingDan(s);
				}
			} else if (view instanceof YouHuiJuanView) {
				if (method.equals("GetYouHuiJuanByUserAll")) {
					((YouHuiJuanView) view).GetYouHuiJuanByUserAll(s);
				}
			} else if (view instanceof ShiPinGuanKanView) {
				if (method.equals("GetWenGao")) {
					((ShiPinGuanKanView) view).GetWenGao(s);
				} else if (method.equals("WriteLiuYan")) {
					((ShiPinGuanKanView) view).WriteLiuYan(s);
				} else if (method.equals("GetLiuYan")) {
					((ShiPinGuanKanView) view).GetLiuYan(s);
				} else if (method.equals("WriteDianzan")) {
					((ShiPinGuanKanView) view).WriteDianzan(s);
				} else if (method.equals("RemoveDianzan")) {
					((ShiPinGuanKanView) view).RemoveDianzan(s);
				} else if (method.equals("GetShiPinByLiuLan")) {
					((ShiPinGuanKanView) view).GetShiPinByLiuLan(s);
				} else if (method.equals("GetKeChenByIds")) {
					((ShiPinGuanKanView) view).GetKeChenByIds(s);
				}
			} else if (view instanceof LiuYanBottomView) {
				// Five save operations, for videos, knowledge items and three tool kinds, all use
				// one AddShouCang handler. The five remove operations below use RemoveShouCang in
				// the same way, so those replies must share one format.
				if (method.equals("AddShiPin")
						|| method.equals("AddZhiShiKu")
						|| method.equals("AddGongJuChaxunShouCang")
						|| method.equals("AddGongJuTuShouCang")
						|| method.equals("AddGongJuJiSuanShouCang")) {
					((LiuYanBottomView) view).AddShouCang(s);
				} else if (method.equals("RemoveShiPin")
						|| method.equals("RemoveZhiShiKu")
						|| method.equals("RemoveGongJuChaxunShouCang")
						|| method.equals("RemoveGongJuTuShouCang")
						|| method.equals("RemoveGongJuJisuanShouCang")) {
					((LiuYanBottomView) view).RemoveShouCang(s);
				} else if (method.equals("GetLiuYanNumAndShouCang")
						|| method.equals("GetLiuYanNumAndZhiShiKuShouCang")
						|| method.equals("GetLiuYanNumAndGongJuShouCang")) {
					((LiuYanBottomView) view).GetLiuYanNumAndShouCang(s);
				} else if (method.equals("WriteDianzan")) {
					((LiuYanBottomView) view).WriteDianzan(s);
				} else if (method.equals("RemoveDianzan")) {
					((LiuYanBottomView) view).RemoveDianzan(s);
				}
			} else if (view instanceof MovieView) {
				// Replies for recording a play and for counting plays go to separate callbacks on
				// the same MovieView.
				if (method.equals("WriteShiPinJiLu")) {
					((MovieView) view).WriteShiPinJiLu(s);
				}
				if (method.equals("WriteShiPingCiShu")) {
					((MovieView) view).WriteShiPingCiShu(s);
				}
			} else if (view instanceof PingLunView) {
				// The same key-fetch operation also appears under GeRenZiLiaoView and
				// LiaoTianView; which handler runs depends on the requesting view's type.
				if (method.equals("GetAccessKey_SecretKey")) {
					((PingLunView) view).GetAccessKey_SecretKey(s);
				}
			} else if (view instanceof AllHuiFuView) {
				if (method.equals("GetHuiFu")) {
					((AllHuiFuView) view).GetHuiFu(s);
				} else if (method.equals("WriteHuiFu")) {
					((AllHuiFuView) view).WriteHuiFu(s);
				} else if (method.equals("WriteHuiFuSub")) {
					((AllHuiFuView) view).WriteHuiFuSub(s);
				} else if (method.equals("WriteDianzan")) {
					((AllHuiFuView) view).WriteDianzan(s);
				} else if (method.equals("RemoveDianzan")) {
					((AllHuiFuView) view).RemoveDianzan(s);
				}
			} else if (view instanceof DingDanView) {
				if (method.equals("GetUserpay")) {
					((DingDanView) view).GetUserpay(s);
				}
			} else if (view instanceof ShouCangView) {
				// Each favourites category has its own operation, so one ShouCangView can have
				// several requests in flight, each sent to the matching parser.
				if (method.equals("GetKeChenShouCang")) {
					((ShouCangView) view).GetKeChenShouCang(s);
				}
				if (method.equals("GetShiPingShouCang")) {
					((ShouCangView) view).GetShiPingShouCang(s);
				}
				if (method.equals("GetZhiShiKuShouCang")) {
					((ShouCangView) view).GetZhiShiKuShouCang(s);
				}
				if (method.equals("GetGongJuShouCang")) {
					((ShouCangView) view).GetGongJuShouCang(s);
				}
			} else if (view instanceof ZhiShiKuSubView) {
				// ZhiShiKuSubView is tested before ZhiShiKuView, so if one type extends the other,
				// the more specific branch must stay first.
				if (method.equals("GetZhiShiKuSub")) {
					((ZhiShiKuSubView) view).GetZhiShiKuSub(s);
				} else if (method.equals("GetLiuYan")) {
					((ZhiShiKuSubView) view).GetLiuYan(s);
				} else if (method.equals("WriteLiuYan")) {
					((ZhiShiKuSubView) view).WriteLiuYan(s);
				} else if (method.equals("RemoveDianzan")) {
					((ZhiShiKuSubView) view).RemoveDianzan(s);
				} else if (method.equals("WriteDianzan")) {
					((ZhiShiKuSubView) view).WriteDianzan(s);
				}
			} else if (view instanceof ZhiShiKuView) {
				if (method.equals("GetZhiShiKu")) {
					((ZhiShiKuView) view).GetZhiShiKu(s);
				}
			} else if (view instanceof JiaoLiuQuanView) {
				if (method.equals("GetLiuYanAll")) {
					((JiaoLiuQuanView) view).GetLiuYanAll(s);
				}
				if (method.equals("RemoveDianzan")) {
					((JiaoLiuQuanView) view).RemoveDianzan(s);
				}
				if (method.equals("WriteDianzan")) {
					((JiaoLiuQuanView) view).WriteDianzan(s);
				}
			} else if (view instanceof UserLiuYanView) {
				// Same operations and callbacks as JiaoLiuQuanView above, but routed by the user's
				// own message view type.
				if (method.equals("GetLiuYanAll")) {
					((UserLiuYanView) view).GetLiuYanAll(s);
				}
				if (method.equals("RemoveDianzan")) {
					((UserLiuYanView) view).RemoveDianzan(s);
				}
				if (method.equals("WriteDianzan")) {
					((UserLiuYanView) view).WriteDianzan(s);
				}
			} else if (view instanceof HuanCunView) {
				if (method.equals("GetHuanCun")) {
					((HuanCunView) view).GetHuanCun(s);
				}
			} else if (view instanceof HuanCunSubView) {
				if (method.equals("GetHuanCunSub")) {
					((HuanCunSubView) view).GetHuanCunSub(s);
				}
			} else if (view instanceof GeRenZiLiaoView) {
				if (method.equals("WriteGeRenZiLiao")) {
					((GeRenZiLiaoView) view).WriteGeRenZiLiao(s);
				}
				if (method.equals("GetAccessKey_SecretKey")) {
					((GeRenZiLiaoView) view).GetAccessKey_SecretKey(s);
				}
				if (method.equals("resettouxiang")) {
					((GeRenZiLiaoView) view).resettouxiang(s);
				}
			} else if (view instanceof JiSuanView) {
				// The tool screens that follow each accept only the operations they issue. For
				// example, a GetJiSuanJieGuo reply arriving for a JiSuanView is dropped.
				if (method.equals("GongJuAndGongJuSub")) {
					((JiSuanView) view).GongJuAndGongJuSub(s);
				}
			} else if (view instanceof ChaXunView) {
				if (method.equals("ChaxunAndSub")) {
					((ChaXunView) view).ChaxunAndSub(s);
				}
			} else if (view instanceof TuPianView) {
				if (method.equals("tuPianAndSub")) {
					((TuPianView) view).tuPianAndSub(s);
				}
			} else if (view instanceof TuPianSubView) {
				if (method.equals("getGongjuLeiXingById")) {
					((TuPianSubView) view).getGongjuLeiXingById(s);
				}
				if (method.equals("getDataByLeiXingAnsId")) {
					((TuPianSubView) view).getDataByLeiXingAnsId(s);
				}
			} else if (view instanceof TuPianSubSubView) {
				if (method.equals("getTuPianInfoDataBycreatetime")) {
					((TuPianSubSubView) view).getTuPianInfoDataBycreatetime(s);
				}
				if (method.equals("WriteLiuYan")) {
					((TuPianSubSubView) view).WriteLiuYan(s);
				}
				// checkGouMaiBuIds is handled the same way under JiSuanSubView, ChaXunSubView and
				// ChaXunSubSubView; the view type picks the screen.
				if (method.equals("checkGouMaiBuIds")) {
					((TuPianSubSubView) view).checkGouMaiBuIds(s);
				}
			} else if (view instanceof JiSuanSubView) {
				if (method.equals("GetGongjuJisuanSub")) {
					((JiSuanSubView) view).GetGongjuJisuanSub(s);
				}
				if (method.equals("WriteLiuYan")) {
					((JiSuanSubView) view).WriteLiuYan(s);
				}
				if (method.equals("checkGouMaiBuIds")) {
					((JiSuanSubView) view).checkGouMaiBuIds(s);
				}
			} else if (view instanceof JiSuanJieSaoPane) {
				if (method.equals("GetLiuYan")) {
					((JiSuanJieSaoPane) view).GetLiuYan(s);
				}
				if (method.equals("WriteDianzan")) {
					((JiSuanJieSaoPane) view).WriteDianzan(s);
				}
				if (method.equals("RemoveDianzan")) {
					((JiSuanJieSaoPane) view).RemoveDianzan(s);
				}
			} else if (view instanceof JiSuanPane) {
				if (method.equals("GetJiSuanJieGuo")) {
					((JiSuanPane) view).GetJiSuanJieGuo(s);
				}
			} else if (view instanceof ChaXunSubView) {
				if (method.equals("WriteLiuYan")) {
					((ChaXunSubView) view).WriteLiuYan(s);
				}
				if (method.equals("checkGouMaiBuIds")) {
					((ChaXunSubView) view).checkGouMaiBuIds(s);
				}
			} else if (view instanceof ChaXunJieSaoPane) {
				if (method.equals("GetChaXunJieSao")) {
					((ChaXunJieSaoPane) view).GetChaXunJieSao(s);
				} else if (method.equals("GetLiuYan")) {
					((ChaXunJieSaoPane) view).GetLiuYan(s);
				}
			} else if (view instanceof ChaXunPane) {
				if (method.equals("GetKuaiSuJianSuo")) {
					((ChaXunPane) view).GetKuaiSuJianSuo(s);
				} else if (method.equals("GetChaXunSubSub")) {
					((ChaXunPane) view).GetChaXunSubSub(s);
				}
			} else if (view instanceof ChaXunSubSubView) {
				if (method.equals("GetChaXunSubXiang")) {
					((ChaXunSubSubView) view).GetChaXunSubXiang(s);
				}
				if (method.equals("checkGouMaiBuIds")) {
					((ChaXunSubSubView) view).checkGouMaiBuIds(s);
				}
			} else if (view instanceof ShouYeShouSuo) {
				// Both the sub-list and the detail operations go to one parser, so their replies
				// must share one layout.
				if(method.equals("GetZhuYeShouSuoSubOrInfo")||method.equals("GetZhuYeShouSuoSub")){
					((ShouYeShouSuo) view).GetZhuYeShouSuoSubOrInfo(s);
				}
				if(method.equals("GetSuoSou")){
					((ShouYeShouSuo) view).GetSuoSou(s);
				}
			} else if (view instanceof GongJuShouSuoPane) {
				if(method.equals("GetShouSuoGongJu")){
					((GongJuShouSuoPane) view).GetShouSuoGongJu(s);
				}
			} else if (view instanceof KeChenShouSuoPane) {
				if(method.equals("GetShouSuoKeChen")){
					((KeChenShouSuoPane) view).GetShouSuoKeChen(s);
				}
			} else if (view instanceof ZhiShiKuShouSuoPane) {
				if(method.equals("GetShouSuoZhiShiKu")){
					((ZhiShiKuShouSuoPane) view).GetShouSuoZhiShiKu(s);
				}
			} else if (view instanceof ShiPingShouSuoPane) {
				if(method.equals("GetShouSuoShiPing")){
					((ShiPingShouSuoPane) view).GetShouSuoShiPing(s);
				}
			} else if (view instanceof JiSuanPiLiangPane) {
				if(method.equals("GetJiSuanJieGuoAll")){
					((JiSuanPiLiangPane) view).GetJiSuanJieGuoAll(s);
				}
			} else if (view instanceof QianDaoView) {
				// Reading and writing the check-in state use separate callbacks on the same
				// QianDaoView.
				if(method.equals("GetQianDao")){
					((QianDaoView) view).GetQianDao(s);
				}
				if(method.equals("SetQianDao")){
					((QianDaoView) view).SetQianDao(s);
				}
			} else if (view instanceof MoDouView) {
				if(method.equals("GetMoDouByUser")){
					((MoDouView) view).GetMoDouByUser(s);
				}
				
			} else if (view instanceof PushView) {
				// PushView handles three operations, including GetKeChenByIds, which is also
				// served under ShouYeView, ShiPinGuanKanView and MoYinDongTai.
				if(method.equals("PuShTongJi")){
					((PushView) view).PuShTongJi(s);
				}
				if(method.equals("GetPushByPhone")){
					((PushView) view).GetPushByPhone(s);
				}
				if(method.equals("GetKeChenByIds")){
					((PushView) view).GetKeChenByIds(s);
				}
			} else if (view instanceof YouHuiPushView) {
				// GetPush goes to whichever of the four push views made the request; the operation
				// name alone does not pick the screen.
				if(method.equals("GetPush")){
					((YouHuiPushView) view).GetPush(s);
				}
			} else if (view instanceof XiTongPushView) {
				if(method.equals("GetPush")){
					((XiTongPushView) view).GetPush(s);
				}
			} else if (view instanceof MoYinDongTai) {
				if(method.equals("GetPush")){
					((MoYinDongTai) view).GetPush(s);
				}
				if(method.equals("GetKeChenByIds")){
					((MoYinDongTai) view).GetKeChenByIds(s);
				}
			} else if (view instanceof SheJiaoPushView) {
				if(method.equals("GetPush")){
					((SheJiaoPushView) view).GetPush(s);
				}
			} else if (view instanceof OldView) {
				if(method.equals("GetZuiJinShouCang")){
					((OldView) view).GetZuiJinShouCang(s);
				}
			} else if (view instanceof TuiJianView) {
				if(method.equals("GetTuiJianSheZhi")){
					((TuiJianView) view).GetTuiJianSheZhi(s);
				}
			} else if (view instanceof TuKeChenView) {
				if(method.equals("GetTuPianBuKeChen")){
					((TuKeChenView) view).GetTuPianBuKeChen(s);
				}
			} else if (view instanceof MoDouDiKouView) {
				if(method.equals("GetMoDouDiKou")){
					((MoDouDiKouView) view).GetMoDouDiKou(s);
				}
			} else if (view instanceof SY_flushView) {
				if(method.equals("GetLunch")){
					((SY_flushView) view).GetLunch(s);
				}
			} else if (view instanceof TuiJianLiShiView) {
				if(method.equals("GetTuiJianJiLu")){
					((TuiJianLiShiView) view).GetTuiJianJiLu(s);
				}
			} else if (view instanceof CanTuanView) {
				// Group-purchase listing, creating and joining each have their own callback, and
				// only one runs per reply.
				if(method.equals("GetCanTuan")){
					((CanTuanView) view).GetCanTuan(s);
				}else if(method.equals("createCanTuan")){
					((CanTuanView) view).createCanTuan(s);
				}else if(method.equals("joinCanTuan")){
					((CanTuanView) view).joinCanTuan(s);
				}
			} else if (view instanceof SY_coustombtn) {
				if(method.equals("WriteDianzan")){
					((SY_coustombtn) view).WriteDianzan(s);
				}
				if(method.equals("RemoveDianzan")){
					((SY_coustombtn) view).RemoveDianzan(s);
				}
				
			} else if (view instanceof AddView) {
				if(method.equals("searchFriend")){
					((AddView) view).searchFriend(s);
				}
				
			} else if (view instanceof ShowFriendView) {
				if(method.equals("addFriend")){
					((ShowFriendView) view).addFriend(s);
				}
				
			} else if (view instanceof GroupView) {
				if(method.equals("addGroupFriend")){
					((GroupView) view).addGroupFriend(s);
				}
				
			} else if (view instanceof LiaoTianView) {
				// Member searches for single chats and for groups share the searchFriend parser in
				// this view.
				if(method.equals("searchFriend")||method.equals("searchGroupFriend")){
					((LiaoTianView) view).searchFriend(s);
				}
				if(method.equals("GetAccessKey_SecretKey")){
					((LiaoTianView) view).GetAccessKey_SecretKey(s);
				}
			} else if (view instanceof ShowGroupFriendView) {
				if(method.equals("searchFriend")){
					((ShowGroupFriendView) view).searchFriend(s);
				}
				
			} else if (view instanceof LarenView) {
				// LarenView keeps its own searchGroupFriend callback, unlike LiaoTianView, which
				// sends the same operation to searchFriend.
				if(method.equals("addGroupToFriend")){
					((LarenView) view).addGroupToFriend(s);
				}
				if(method.equals("searchGroupFriend")){
					((LarenView) view).searchGroupFriend(s);
				}
				
			}

		} catch (Exception e) {
			// An exception thrown by any view callback is printed and swallowed here, so a reply
			// that fails to parse leaves the screen as it was without stopping the main thread.
			e.printStackTrace();
		}
	}
}
