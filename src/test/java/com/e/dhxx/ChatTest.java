/*
 * Robolectric tests that drive MainActivity's chat features through its real views. They log in,
 * tap, type, press keys and long-press, then judge each screen by the text it shows. ChatPeer
 * instances act as the other people on ChatServer, so a test can check what a friend received
 * (fromphone, groupsender, uploaded files) and what the app shows when a peer sends first. The
 * helpers here find the shown screen or a bare icon, open the chat bar's more panel and build long
 * presses and pinches. The last section checks how the server relays group messages, repeated
 * sends and renamed friends.
 */
package com.e.dhxx;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.scroll.CustomBtn;
import com.e.dhxx.view.gongju.search.UserMapView;
import com.e.dhxx.view.gongju.search.ZhuanFaView;
import com.e.dhxx.view.gongju.friend.LiaoTianView;
import com.e.dhxx.view.gongju.friend.ShowFriendView;
import com.e.dhxx.view.gongju.friend.ShowGroupFriendView;
import com.e.dhxx.view.gongju.search.AddView;
import com.e.dhxx.view.gongju.search.GroupView;
import com.e.dhxx.view.gongju.search.HuaXiSearchView;
import com.e.dhxx.view.gongju.search.LarenView;
import com.e.dhxx.sql.SqlFriends;
import com.e.dhxx.view.gongju.msg.yuying.AudioRecorder;
import com.e.dhxx.view.wode.tuijian.TuiJianView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import standin.chat.ChatServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.e.dhxx.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private MainActivity ma;
    private View root;
    private ChatPeer peer;

    /**
     * Runs after every test: closing the socket ends the peer's daemon loop, and Host.stop runs
     * even when no peer was created. Extra peers made inside a test close in that test's own
     * finally.
     */
    @After
    public void closeLinks() throws Exception {
        if (peer != null) {
            peer.close();
        }
        Host.stop();
    }

    /** Logged in as 13800000001 (张小明), on the 工具 tab with the chat list filled. */
    private void onChatList() throws Exception {
        // Waiting until both the friend 李晓红 and the group 画友交流群 appear guarantees the rows later
        // tests tap are present.
        ma = login();
        root = ma.getWindow().getDecorView();
        tapText(root, "工具");
        waitFor("the chat list", () -> text(ma.gongJuView, "李晓红") != null && text(ma.gongJuView, "画友交流群") != null);
    }

    private LiaoTianView openChat(String name) throws Exception {
        tapText(ma.gongJuView, name);
        settle();
        LiaoTianView chat = ma.gongJuView.liaoTianView;
        // The chat counts as open only once its scroll view exists and its header shows the name.
        waitFor("the chat with " + name, () -> chat.sy_coustomscroll != null && text(chat.upView, name) != null);
        return chat;
    }

    private void send(String text) {
        type(ma.dh_biaoqing.talkEdit, text);
        enter();
    }

    private void enter() {
        // Key down and up go to the decor view, and idle then lets the resulting work run before
        // the test asserts.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** The shown screen of a kind, once it is there. */
    private <T extends View> T screen(Class<T> type) {
        // Waits until a view of the type exists anywhere under frameLayout, then settles so layout
        // and animations finish before the first match is returned.
        waitFor(type.getSimpleName(), () -> first(ma.frameLayout, type) != null);
        settle();
        return first(ma.frameLayout, type);
    }

    /** A tappable picture without text (an icon) placed directly in parent. */
    private static View icon(View parent, Class<? extends View> type) {
        return icons(parent, type).get(0);
    }

    private static List<View> icons(View parent, Class<? extends View> type) {
        List<View> out = new ArrayList<>();
        for (View v : all(parent)) {
            // Only direct children count: a view of the class, with a click listener, that is not
            // a TextView showing text. A TextView with empty text therefore counts, which is how
            // the chat header icon is found.
            if (v.getParent() == parent && type.isInstance(v) && v.hasOnClickListeners()
                    && !(v instanceof TextView && ((TextView) v).getText().length() > 0)) {
                out.add(v);
            }
        }
        // Fails with a readable message instead of letting icon's get(0) throw an index error.
        assertFalse("no icon in " + parent, out.isEmpty());
        return out;
    }

    /** A finger held on v for ms (a long press), during runs while it is down. */
    private void hold(View v, long ms) {
        hold(v, ms, () -> { });
    }

    private void hold(View v, long ms, Runnable during) {
        View d = v.getRootView();
        // Measuring and laying out the root at its current size makes getLocationInWindow report
        // the view's real place before the touch.
        d.measure(View.MeasureSpec.makeMeasureSpec(d.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(d.getHeight(), View.MeasureSpec.EXACTLY));
        d.layout(0, 0, d.getWidth(), d.getHeight());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The touch lands at the view's centre: a view at (100, 200) sized 80×40 gives x = 140, y
        // = 220.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        d.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        during.run();
        try {
            Thread.sleep(ms); // the recorder times the clip by the wall clock
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Advancing the main looper by the same time lets delayed callbacks such as long-press
        // timers fire before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // The up event is stamped t + ms, so the gesture lasts exactly ms.
        d.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The chat bar's "more" panel (third icon), then one of its buttons. */
    private void more(String button) {
        // Permissions are granted first so the panel's buttons proceed without stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The panel opens from the third ImageRequest icon directly in the bottom bar (index 2).
        tap(icons(ma.allLiaoTianBottom, ImageRequest.class).get(2));
        settle();
        tapText(ma.talkMoreView, button);
    }

    /** The friend's copy of an uploaded media message: its first item, whose file the backend keeps. */
    private JSONObject mediaReceived(String type) throws Exception {
        // Waits for any received entry of the type, then takes the first one. Its msg is a JSON
        // array whose first element is the item's JSON text.
        waitFor("the friend gets the " + type, () -> peer.got.stream().anyMatch(e -> type.equals(e.optJSONObject("content").optString("type"))));
        JSONObject body = peer.got.stream().filter(e -> type.equals(e.optJSONObject("content").optString("type"))).findFirst().get();
        JSONObject item = new JSONObject(new JSONArray(body.getJSONObject("content").getString("msg")).getString(0));
        String url = item.getString("remotepath");
        // The stored name is whatever follows "/files/" (7 characters): ".../files/a.png" gives
        // "a.png". The server store must hold that file, and the URL is the failure message.
        assertNotNull(url, ChatServer.current().store().getFile(url.substring(url.indexOf("/files/") + 7)));
        return item;
    }

    private static File picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 40×30 PNG of one solid colour; sendPhotoFromAlbum checks that the sent width is
            // "40".
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFF3366CC);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void friendsTabListsFriendsAndGroups() throws Exception {
        onChatList();
        assertNotNull(text(ma.gongJuView, "好友通讯录"));
        assertNotNull(text(ma.gongJuView, "我们已经是画友了，现在开始聊天吧"));
    }

    @Test
    public void chatOpensWithHistory() throws Exception {
        onChatList();
        LiaoTianView chat = openChat("李晓红");
        assertNotNull(text(chat, "我们已经是画友了，现在开始聊天吧"));
    }

    @Test
    public void sentTextReachesFriendAndIsAcknowledged() throws Exception {
        onChatList();
        peer = new ChatPeer("13800000002");
        LiaoTianView chat = openChat("李晓红");
        send("周末一起去写生吧");
        assertEquals("", ma.dh_biaoqing.talkEdit.getText().toString());
        // The bubble is two parents above the text, and its sendSuccess flag is polled after the
        // friend has the message.
        CustomBtn bubble = (CustomBtn) text(chat, "周末一起去写生吧").getParent().getParent();
        waitFor("the friend gets it", () -> peer.find("周末一起去写生吧") != null);
        assertEquals("13800000001", peer.find("周末一起去写生吧").getString("fromphone"));
        waitFor("the acknowledgement", () -> bubble.sendSuccess);
    }

    @Test
    public void incomingMessageRaisesUnreadAndShowsInChat() throws Exception {
        onChatList();
        peer = new ChatPeer("13800000002");
        peer.say("13800000001", "0", "你好呀");
        waitFor("the unread count", () -> text(ma.gongJuView, "2") != null);
        LiaoTianView chat = openChat("李晓红");
        assertNotNull(text(chat, "你好呀"));
    }

    @Test
    public void localSearchFindsFriendAndOpensChat() throws Exception {
        onChatList();
        tapText(ma.gongJuView, "点击搜索");
        HuaXiSearchView search = screen(HuaXiSearchView.class);
        // A latin-letter query still finds the friend, while the group is filtered out.
        type(first(search, EditText.class), "lxh");
        assertNull(text(search, "画友交流群"));
        tapText(search, "李晓红");
        waitFor("the chat", () -> ma.gongJuView.liaoTianView != null && text(ma.gongJuView.liaoTianView.upView, "李晓红") != null);
    }

    @Test
    public void searchWithNoMatchShowsNothing() throws Exception {
        onChatList();
        tapText(ma.gongJuView, "点击搜索");
        HuaXiSearchView search = screen(HuaXiSearchView.class);
        type(first(search, EditText.class), "画");
        assertNotNull(text(search, "王小画"));
        type(first(search, EditText.class), "毕加索");
        // With no match, not a single CustomBtn row remains in the results.
        assertNull(first(search, CustomBtn.class));
    }

    @Test
    public void contactsListOpensFriendProfile() throws Exception {
        onChatList();
        tapText(ma.gongJuView, "好友通讯录");
        AddView contacts = screen(AddView.class);
        assertNotNull(text(contacts, "L"));
        assertNotNull(text(contacts, "王小画"));
        tapText(contacts, "李晓红");
        ShowFriendView profile = screen(ShowFriendView.class);
        assertNotNull(text(profile, "联系电话:13800000002"));
        assertNotNull(text(profile, "发消息"));
    }

    @Test
    public void findNewFriendByPhoneAndAddIt() throws Exception {
        onChatList();
        tapText(ma.gongJuView, "好友通讯录");
        AddView contacts = screen(AddView.class);
        tapText(contacts, "搜索添加新的画友");
        type(first(contacts, EditText.class), "13800000003");
        enter();
        ShowFriendView profile = screen(ShowFriendView.class);
        tapText(profile, "加画友");
        waitFor("the button turns", () -> text(profile, "发消息") != null);
        waitFor("the new friend in the chat list", () -> text(ma.gongJuView, "13800000003") != null);
        assertEquals(1, letters(contacts, "L")); // the reloaded contacts have one letter index
    }

    @Test
    public void chatHeaderOpensProfileWithoutButton() throws Exception {
        onChatList();
        LiaoTianView chat = openChat("李晓红");
        // The chat header's textless TextView icon opens the friend's profile.
        tap(icon(chat, TextView.class));
        ShowFriendView profile = screen(ShowFriendView.class);
        assertNotNull(text(profile, "画画号:"));
        // A profile opened from the chat header has no 发消息 button.
        assertNull(text(profile, "发消息"));
    }

    @Test
    public void groupHeaderShowsMembersAndAddsOne() throws Exception {
        onChatList();
        LiaoTianView chat = openChat("画友交流群");
        tap(icon(chat, TextView.class));
        ShowGroupFriendView group = screen(ShowGroupFriendView.class);
        assertNotNull(text(group, "李晓红"));
        // 王小画 is not yet a member, so her appearance later shows the add worked.
        assertNull(text(group, "王小画"));
        tapText(group, "拉人");
        LarenView pick = screen(LarenView.class);
        waitFor("friends to pick", () -> text(pick, "王小画") != null);
        tapText(pick, "王小画");
        tapText(pick, "确定");
        // The group page is looked up afresh on each poll rather than reusing the earlier
        // reference.
        waitFor("the member added", () -> first(ma.frameLayout, ShowGroupFriendView.class) != null
                && text(first(ma.frameLayout, ShowGroupFriendView.class), "王小画") != null);
    }

    @Test
    public void groupInviteListsOnlyNonMembersAndKeepsPicksWhenSearched() throws Exception {
        onChatList();
        // a new friend, 刘小画, shares the initial L with the member 李晓红
        standin.backend.Store st = ChatServer.current().store();
        // The user and friendship rows go straight into the server store; the test then waits for
        // the new friend to show in the chat list.
        st.insert("users", new JSONObject().put("phone", "13800000204").put("name", "刘小画").put("touxiang", ""));
        st.insert("chat_friends", new JSONObject().put("owner", "13800000001").put("otherphone", "13800000204").put("type", "0")
                .put("status", "1").put("decription", "我们已经是画友了，现在开始聊天吧").put("createtime", "" + System.currentTimeMillis()));
        waitFor("the new friend", () -> text(ma.gongJuView, "刘小画") != null);
        LiaoTianView chat = openChat("画友交流群");
        tap(icon(chat, TextView.class));
        tapText(screen(ShowGroupFriendView.class), "拉人");
        LarenView pick = screen(LarenView.class);
        waitFor("friends to pick", () -> text(pick, "刘小画") != null);
        // 李晓红 is already a member, so the picker must not offer her.
        assertNull(text(pick, "李晓红"));
        tapText(pick, "刘小画");
        // After picking 刘小画 and searching 刘, exactly one L index and no W index remain. Tapping
        // her again unpicks her, and 确定 turning disabled shows the pick survived the search.
        searchList(pick, "刘");
        assertEquals(1, letters(pick, "L"));
        assertEquals(0, letters(pick, "W"));
        tapText(pick, "刘小画");
        settle();
        assertFalse(text(pick, "确定").isEnabled());
    }

    /** The group picker, opened from the chat list's menu (发起群聊). */
    private GroupView groupPicker() throws Exception {
        onChatList();
        // The chat list's menu opens from its first ImageView icon.
        tap(icon(ma.gongJuView, ImageView.class));
        tapText(ma.gongJuView, "发起群聊");
        return screen(GroupView.class);
    }

    @Test
    public void startGroupChatWithTwoFriends() throws Exception {
        GroupView pick = groupPicker();
        tapText(pick, "李晓红");
        tapText(pick, "王小画");
        tapText(pick, "确定");
        // The new group is named after its members joined by 、, beginning with the logged-in user.
        waitFor("the new group", () -> text(ma.gongJuView, "张小明、李晓红、王小画") != null);
    }

    @Test
    public void groupPickerWithOneFriendOpensTheirChat() throws Exception {
        GroupView pick = groupPicker();
        tapText(pick, "王小画");
        tapText(pick, "确定");
        settle();
        // Picking a single friend opens a direct chat with her instead of creating a group.
        waitFor("the chat with her", () -> text(ma.gongJuView.liaoTianView.upView, "王小画") != null);
    }

    /** How many index letters text stand beside a picker's list (directly in the page). */
    private static long letters(View page, String text) {
        // Only TextViews placed directly in the page are counted, so a letter appearing inside a
        // list row is not counted.
        return all(page).stream().filter(v -> v.getParent() == page && v instanceof TextView
                && text.equals(((TextView) v).getText().toString())).count();
    }

    /** Searches a picker's list for q by the search key. */
    private void searchList(View page, String q) {
        EditText box = first(page, EditText.class);
        type(box, q);
        // Firing IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    @Test
    public void groupPickerKeepsPicksAndOneIndexWhenSearched() throws Exception {
        GroupView pick = groupPicker();
        tapText(pick, "李晓红");
        searchList(pick, "李");
        assertEquals(1, letters(pick, "L"));
        assertEquals(0, letters(pick, "W"));
        tapText(pick, "李晓红");
        settle();
        // Tapping the picked friend again clears the only pick, so 确定 must turn disabled.
        assertFalse(text(pick, "确定").isEnabled());
    }

    @Test
    public void scanToAddOpensRecommendPage() throws Exception {
        onChatList();
        tap(icon(ma.gongJuView, ImageView.class));
        tapText(ma.gongJuView, "扫码添加");
        assertNotNull(screen(TuiJianView.class));
    }

    @Test
    public void copyThenDeleteAMessage() throws Exception {
        onChatList();
        LiaoTianView chat = openChat("李晓红");
        String welcome = "我们已经是画友了，现在开始聊天吧";
        send("收到");
        // An 800 ms hold opens the message menu. 复制 puts the text on the clipboard, a second hold
        // and 删除 remove the welcome, and the message sent earlier stays.
        hold(text(chat, welcome), 800);
        tapText(chat, "复制");
        ClipboardManager cm = (ClipboardManager) ma.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(welcome, cm.getPrimaryClip().getItemAt(0).getText().toString());
        hold(text(chat, welcome), 800);
        tapText(chat, "删除");
        assertNull(text(chat, welcome));
        assertNotNull(text(chat, "收到"));
    }

    /** The forward page of the welcome message in the chat with 李晓红, who is also a peer on the chat stand-in. */
    private ZhuanFaView forwardTheWelcome() throws Exception {
        onChatList();
        peer = new ChatPeer("13800000002");
        LiaoTianView chat = openChat("李晓红");
        hold(text(chat, "我们已经是画友了，现在开始聊天吧"), 800);
        tapText(chat, "转发");
        ZhuanFaView forward = screen(ZhuanFaView.class);
        return forward;
    }

    @Test
    public void forwardAMessageToAGroup() throws Exception {
        ZhuanFaView forward = forwardTheWelcome();
        tapText(forward, "画友交流群");
        assertNotNull(text(ma.frameLayout1, "确定转发给画友交流群"));
        tapText(ma.frameLayout1, "确定");
        waitFor("the group gets it", () -> peer.find("我们已经是画友了，现在开始聊天吧") != null);
        // A message forwarded to a group reaches members with the group id as fromphone.
        assertEquals("qun1", peer.find("我们已经是画友了，现在开始聊天吧").getString("fromphone"));
        // The forward page counts as closed when it is removed or no longer shown.
        waitFor("the forward page closes", () -> first(ma.frameLayout, ZhuanFaView.class) == null || !shown(first(ma.frameLayout, ZhuanFaView.class)));
    }

    @Test
    public void forwardPicksStayWhenTheListIsSearched() throws Exception {
        ZhuanFaView forward = forwardTheWelcome();
        tapText(forward, "多选");
        settle();
        tapText(forward, "李晓红");
        searchList(forward, "李");
        assertEquals(1, letters(forward, "L"));
        tapText(forward, "李晓红");
        assertNotNull(text(forward, "取消"));
    }

    @Test
    public void forwardAfterACancelledPickGoesToThePickOnly() throws Exception {
        ZhuanFaView forward = forwardTheWelcome();
        tapText(forward, "画友交流群");
        // The group pick is cancelled at its confirmation; after multi-selecting only 李晓红, exactly
        // one message arrives, and it comes from the user.
        tapText(ma.frameLayout1, "取消");
        tapText(forward, "多选");
        tapText(forward, "李晓红");
        tapText(forward, "确定");
        assertNotNull(text(ma.frameLayout1, "确定转发给李晓红"));
        tapText(ma.frameLayout1, "确定");
        waitFor("the forward page closes", () -> !shown(forward));
        assertEquals("13800000001", peer.find("我们已经是画友了，现在开始聊天吧").getString("fromphone"));
        assertEquals(1, peer.got.size());
    }

    @Test
    public void sendPhotoFromAlbum() throws Exception {
        onChatList();
        peer = new ChatPeer("13800000002");
        openChat("李晓红");
        more("照片");
        // The album request is captured and answered with a file URI of the generated picture.
        ShadowActivity.IntentForResult pick = shadowOf(ma).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(ma).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("album.png"))));
        assertEquals("40", mediaReceived("image").getString("width"));
    }

    @Test
    public void shootPhotoAndSendIt() throws Exception {
        onChatList();
        peer = new ChatPeer("13800000002");
        openChat("李晓红");
        more("拍摄");
        tap(shutter());
        mediaReceived("image");
    }

    private View shutter() {
        // The camera's shutter is found by its content description.
        return all(ma.frameLayout1).stream().filter(v -> "shutter".contentEquals(String.valueOf(v.getContentDescription()))).findFirst().get();
    }

    @Test
    public void shootVideoAndSendIt() throws Exception {
        onChatList();
        peer = new ChatPeer("13800000002");
        openChat("李晓红");
        // the first frame the device's decoder gives of the camera's clip
        ShadowMediaMetadataRetriever.addFrame(new File(ma.getCacheDir(), "video.mp4").getPath(), 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        more("拍摄");
        // Holding the shutter for 800 ms records a clip, whereas shootPhotoAndSendIt only taps it.
        hold(shutter(), 800);
        JSONObject item = mediaReceived("video");
        assertEquals("video/mp4", item.getString("mime"));
        // The clip's preview image is uploaded too, so its URL also points under /files/.
        assertTrue(item.getString("remotephoto").contains("/files/"));
    }

    @Test
    public void shareALocation() throws Exception {
        onChatList();
        peer = new ChatPeer("13800000002");
        openChat("李晓红");
        more("位置");
        UserMapView map = screen(UserMapView.class);
        // Places load asynchronously, so the test waits for the 餐饮 entry before tapping it.
        waitFor("nearby places", () -> text(map, "餐饮") != null);
        tapText(map, "餐饮");
        tapText(map, "发送");
        JSONObject item = mediaReceived("map");
        // Only the first 7 characters are compared: "31.230416" gives "31.2304".
        assertEquals("31.2304", item.getString("latitude").substring(0, 7));
    }

    @Test
    public void holdToTalkSendsVoice() throws Exception {
        onChatList();
        peer = new ChatPeer("13800000002");
        openChat("李晓红");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The first bottom icon switches the bar to voice input, which shows 请长按说话.
        tap(icons(ma.allLiaoTianBottom, ImageRequest.class).get(0));
        hold(text(ma.allLiaoTianBottom, "请长按说话"), 1300, () -> {
            try { // the microphone's recording, where the recorder writes it
                // Reflection reads the recorder's private filepath so that a fixed short byte
                // sequence can be written there as the recording while the finger is down.
                java.lang.reflect.Field f = AudioRecorder.class.getDeclaredField("filepath");
                f.setAccessible(true);
                java.nio.file.Files.write(new File((String) f.get(ma.allLiaoTianBottom.dh_yuying)).toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("audio/wav", mediaReceived("audio").getString("mime"));
    }

    @Test
    public void openReceivedImageAndZoomIt() throws Exception {
        onChatList();
        peer = new ChatPeer("13800000002");
        LiaoTianView chat = openChat("李晓红");
        String url = ChatServer.current().store().fileUrl("chat_photo_200x150.png");
        // The item follows the same layout mediaReceived parses: its JSON text is the single
        // element of the array carried in msg.
        JSONObject item = new JSONObject().put("length", "1").put("localpath", "").put("remotepath", url).put("tag", "0")
                .put("mime", "image/png").put("width", "200").put("height", "150");
        peer.send("13800000001", "0", new JSONObject().put("type", "image").put("msg", new JSONArray().put(item.toString()).toString()));
        // The received picture counts as shown once a clickable view whose content description
        // contains chat_photo exists.
        waitFor("the picture", () -> all(chat).stream().anyMatch(v -> v.hasOnClickListeners() && String.valueOf(v.getContentDescription()).contains("chat_photo")));
        settle();
        tap(all(chat).stream().filter(v -> v.hasOnClickListeners() && String.valueOf(v.getContentDescription()).contains("chat_photo")).findFirst().get());
        Intent zoom = shadowOf(ma).getNextStartedActivity();
        assertEquals(Zoom2Activity.class.getName(), zoom.getComponent().getClassName());
        // Tapping the picture only records the started intent, so Zoom2Activity is built from that
        // intent to check the zoom.
        Zoom2Activity z = Robolectric.buildActivity(Zoom2Activity.class, zoom).setup().get();
        settle();
        ImageRequest img = first(z.getWindow().getDecorView(), ImageRequest.class);
        // Spreading the fingers by 300 pixels must enlarge the image. The two following taps must
        // bring its scale back to exactly 1.
        pinch(img, 300);
        assertTrue(img.getScaleX() > 1f);
        tap(img);
        tap(img);
        assertEquals(1f, img.getScaleX(), 0f);
    }

    /** Two fingers on v spread apart by dx. */
    private static void pinch(View v, float dx) {
        // First finger down at x = 10, second at 60, second moved to 60 + dx, then the second
        // lifts before the first; all events share time t.
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT marks pointer index 1 as the finger going down
        // or up.
        v.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 60, y));
        v.dispatchTouchEvent(two(t, MotionEvent.ACTION_MOVE, 10, 60 + dx, y));
        v.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 60 + dx, y));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }

    private static MotionEvent two(long t, int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            p[i].id = i;
            p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            c[i].x = i == 0 ? x0 : x1;
            c[i].y = y;
        }
        // Two pointers with the coordinates above; the trailing arguments are meta state, button
        // state, x and y precision of 1, device id, edge flags, source and flags.
        return MotionEvent.obtain(t, t, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // ---------------------------------------------------------------- rules of the relay

    @Test
    public void groupMessageReachesEveryMemberWithItsSender() throws Exception {
        onChatList();
        peer = new ChatPeer("13800000002");
        // closeLinks only closes peer, so this second peer is closed in the finally below.
        ChatPeer third = new ChatPeer("13800000003");
        try {
            LiaoTianView chat = openChat("画友交流群");
            send("今晚七点线上画画");
            CustomBtn bubble = (CustomBtn) text(chat, "今晚七点线上画画").getParent().getParent();
            waitFor("both members get it", () -> peer.find("今晚七点线上画画") != null && third.find("今晚七点线上画画") != null);
            for (JSONObject e : new JSONObject[] {peer.find("今晚七点线上画画"), third.find("今晚七点线上画画")}) {
                // Each member sees the group id as fromphone and the real sender in the body's
                // groupsender.
                assertEquals("qun1", e.getString("fromphone"));
                assertEquals("13800000001", e.getJSONObject("content").getString("groupsender"));
            }
            waitFor("the acknowledgement", () -> bubble.sendSuccess);
        } finally {
            third.close();
        }
    }

    @Test
    public void messagesWaitForTheListScreenAndComeOnce() throws Exception {
        ma = login();
        root = ma.getWindow().getDecorView();
        // The message arrives before the chat list has ever been opened, so the test waits only
        // for the socket link.
        waitFor("the chat link", () -> ma.hTAsyncSocket != null);
        peer = new ChatPeer("13800000002");
        peer.say("13800000001", "0", "早上好");
        // The pauses let the first send and then its retry (same sendtime) reach the app. Exactly
        // one 早上好 must then appear in the chat.
        Thread.sleep(1500);
        peer.again();
        Thread.sleep(1500);
        tapText(root, "工具");
        waitFor("the unread count", () -> text(ma.gongJuView, "李晓红") != null && text(ma.gongJuView, "2") != null);
        LiaoTianView chat = openChat("李晓红");
        assertEquals(1, all(chat).stream().filter(v -> v instanceof TextView && "早上好".equals(((TextView) v).getText().toString())).count());
    }

    @Test
    public void friendsNewNameReachesTheContacts() throws Exception {
        onChatList();
        // Renames the friend on the server; the app learns of it only after the chat is opened.
        assertEquals("true", standin.backend.Backend.current().call("JLCYDATA", "WriteGeRenZiLiao",
                new JSONObject().put("phone", "13800000002").put("name", "李红")).getString("code"));
        openChat("李晓红");
        waitFor("the new name stored", () -> {
            // Each poll opens its own SqlFriends, makes sure the table exists and closes it in
            // finally; any exception counts as not yet.
            SqlFriends f = new SqlFriends(ma);
            f.CreateFriendsTable();
            try {
                return "李红".equals(f.SelectFriendTableByOtherToData("13800000002").getJSONObject("message").getString("name"));
            } catch (Exception e) {
                return false;
            } finally {
                f.closeDB();
            }
        });
        // The test leaves the chat through its header image, and the reopened contacts must list
        // the new name.
        tap(ma.gongJuView.liaoTianView.upView.imageView);
        settle();
        tapText(ma.gongJuView, "好友通讯录");
        assertNotNull(text(screen(AddView.class), "李红"));
    }
}
