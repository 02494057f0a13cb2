/*
 * Runs the photo-sending screen: the user takes or picks pictures into the part view manager,
 * chooses a conversation, and sendTuPai passes the composed picture and the typed text to the
 * message list screen. Recipients come from a conversation passed in the starting intent, the
 * strip of recent conversations loaded from the server, or a conversation created with a contact
 * or through the recipient popup; each path ends in selectDialog, which sets targetDialog.
 * recentItems and headCount track the strip so server results go after the passed-in item, and
 * addRecentDialog skips dialog ids already shown. The static instance lets other screens reach the
 * running activity.
 */
package net.sourceforge.ralsario;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.drarevan.base.ActivityBase;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.JsonUtil;
import com.drarevan.utils.MACRO;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.drarevan.utils.TempPathGerenatorUtils;
import com.renvoria.entity.ContactListEntity;
import com.renvoria.entity.NoteContent;
import com.renvoria.entity.NoteUserDialog;
import com.renvoria.entity.NoteUserDialogEntity;
import com.renvoria.entity.PaginationNoteUserDialogEntity;
import com.renvoria.entity.UserInfo;
import com.renvoria.entity.UserInfo_Group;
import com.renvoria.entity.UserInfo_NewFriends;
import com.renvoria.eventbus.MainEvent_GuanZhu;
import com.renvoria.item.ItemHeadMgr;
import com.renvoria.item.ItemRenvoRiaHorizontal;
import com.renvoria.item.ItemRenvoRiaHorizontalItem;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.act.RenvoRiaMsgListActivity;
import com.renvoria.main.popup.ChooseContactsPopup;
import com.renvoria.popup.LeftMenuPopupWindow;
import com.renvoria.popup.PicSelPopupWindow;
import com.renvoria.popup.RenvoRiaPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import Bean.UserContactsVo;

/**
 * 图拍界面（老一代客户端登录后的主界面）：单拼、双拼、三拼拍照，选择发给谁（最近会话、联系人、附近的人），发送图拍；
 * 左菜单进入我的主页、附近的人、新的朋友、联系人、添加好友。
 * 启动参数（可无）：MACRO.OPEN_CAMERA_OBJ_TYPE = OPEN_CAMERA_OBJ_TYPE_NOTEUSERDIALOG，MACRO.NORMAL_OBJ = 要发图拍的会话。
 */
public class MainActivity extends ActivityBase implements RenvoRiaPopupWindow.OnRenvoRiaPopupWindow, PicSelPopupWindow.OnPicSelPopupWindow {
	private static String tag = MainActivity.class.getSimpleName();
	/**
	 * Set in onCreate and onResume, cleared in onDestroy only if it still points here, so
	 * destroying an older screen does not wipe a newer one.
	 */
	private static MainActivity instance = null;

	public static final int MEDIA_TYPE_IMAGE = 1;

	@ViewInject(R.id.linearlayout_recent)
	private LinearLayout linearlayout_recent;
	@ViewInject(R.id.circleimageview_sel2)
	private ItemHeadMgr circleimageview_sel2;
	@ViewInject(R.id.edittext_content)
	private EditText edittext_content;

	/**
	 * Holds the picture slots and take mode; init clears them, so every mode change here is init
	 * followed by setTakeMode.
	 */
	private RenvoRiaPartViewMgr partViewMgr;
	/** 联系人（/m/contact/list.c） */
	private ArrayList<UserInfo> userInfoList = null;
	/** 图拍要发往的会话，未选时为null */
	private NoteUserDialog targetDialog = null;
	/**
	 * Recent-conversation views added by addRecentDialog; their tags hold dialog ids used for
	 * duplicate checks and for marking the selected one.
	 */
	private List<ItemRenvoRiaHorizontalItem> recentItems = new ArrayList<ItemRenvoRiaHorizontalItem>();
	/** 最近会话条最前面的项数（带进来的会话） */
	private int headCount = 0;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.renvoria_main_activity);
		// Runs after setContentView, because injection looks up the annotated ids in the inflated
		// layout.
		ViewUtils.inject(this);
		partViewMgr = new RenvoRiaPartViewMgr(this);
		partViewMgr.init();
		partViewMgr.setTakeMode(RenvoRiaPartViewMgr.TAKE_MODE.SINGLE);

		// Only a conversation of the expected type is taken from the extras; anything else leaves
		// the screen with no target.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getInt(MACRO.OPEN_CAMERA_OBJ_TYPE, 0) == MACRO.OPEN_CAMERA_OBJ_TYPE_NOTEUSERDIALOG
				&& bundle.getSerializable(MACRO.NORMAL_OBJ) instanceof NoteUserDialog) {
			NoteUserDialog dialog = (NoteUserDialog) bundle.getSerializable(MACRO.NORMAL_OBJ);
			ItemRenvoRiaHorizontal item = new ItemRenvoRiaHorizontal(this);
			item.setContent(dialog, View.VISIBLE);
			// Tagged with the dialog id so addRecentDialog skips this conversation when the server
			// list arrives.
			item.setTag(dialog.getDialogId());
			linearlayout_recent.addView(item);
			// One leading item, so server results are inserted after it at index headCount +
			// recentItems.size().
			headCount = 1;
			selectDialog(dialog);
		}
		// Registering delivers MainEvent_GuanZhu to onEventMainThread; onDestroy unregisters.
		App.getInstance().getmBus().register(this);
		RequestContactList();
		RequestRecentDialogList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A second photo screen opened over this one clears instance when it closes.
		instance = this;
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		App.getInstance().getmBus().unregister(this);
		super.onDestroy();
	}

	/* 关注了谁（附近的人、新的朋友……）：重新取联系人 */
	public void onEventMainThread(MainEvent_GuanZhu event) {
		RequestContactList();
	}

	public ArrayList<UserInfo> getUserInfoList() {
		return userInfoList;
	}

	/**
	 * 图拍文件：type为MEDIA_TYPE_IMAGE时是一个新的jpg文件，否则为null
	 */
	public File getOutputMediaFile(int type) {
		if (type != MEDIA_TYPE_IMAGE) {
			return null;
		}
		// Milliseconds in the name keep two files made within the same second apart.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
		File file = new File(TempPathGerenatorUtils.getTempFilePath("IMG_" + timeStamp + ".jpg", 0));
		File dir = file.getAbsoluteFile().getParentFile();
		// Creates a missing parent directory; if that fails the caller gets null.
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return file;
	}

	/**
	 * 显示选中的接收人头像（多个头像用逗号分开）
	 */
	public void setCircleimageview_sel2(String avatars) {
		// A blank string means nothing selected; INVISIBLE keeps the view's space in the layout.
		if (StringUtils.isBlank(avatars)) {
			circleimageview_sel2.setVisibility(View.INVISIBLE);
			return;
		}
		circleimageview_sel2.setContent(avatars);
		circleimageview_sel2.setVisibility(View.VISIBLE);
	}

	/* 最近会话：点哪个就把图拍发给哪个 */
	public void onPaiZhao_2_Click(NoteUserDialog dialog, ItemRenvoRiaHorizontal item) {
		onPaiZhao_2_Click(dialog);
	}

	public void onPaiZhao_2_Click(NoteUserDialog dialog, ItemRenvoRiaHorizontalItem item) {
		onPaiZhao_2_Click(dialog);
	}

	/**
	 * Selects first, then sends right away if the pictures are taken; otherwise it opens the
	 * picture chooser and the target stays selected for the send button.
	 */
	private void onPaiZhao_2_Click(NoteUserDialog dialog) {
		if (dialog == null) {
			return;
		}
		selectDialog(dialog);
		if (partViewMgr.getTakeSatus()) {
			sendTuPai();
		} else {
			showPicPopupWindow();
		}
	}

	/* 联系人：和他建一个会话，图拍发给他 */
	public void onClickedContactsPortrait(UserContactsVo vo) {
		if (vo == null || vo.getId() == null) {
			return;
		}
		RequestNoteDialogCreate(vo);
	}

	private void selectDialog(NoteUserDialog dialog) {
		targetDialog = dialog;
		setCircleimageview_sel2(dialog.getAvatar());
		for (int i = 0; i < recentItems.size(); i++) {
			ItemRenvoRiaHorizontalItem item = recentItems.get(i);
			// Only the item whose tag equals the dialog id shows its camera image; the passed-in
			// item from onCreate is not in recentItems and is left as it is.
			item.setCameraImgVisibility(dialog.getDialogId() != null && dialog.getDialogId().equals(item.getTag()) ? View.VISIBLE : View.GONE);
		}
	}

	@OnClick(R.id.textview_leftmenu)
	public void onLeftMenuClick(View v) {
		new LeftMenuPopupWindow(this).showPopup(v);
	}

	@OnClick(R.id.textview_contacts)
	public void onContactsClick(View v) {
		// Stays empty until the contact request has succeeded.
		List<UserContactsVo> list = getContactsVoList();
		if (list.size() == 0) {
			showToast("还没有联系人");
			return;
		}
		View root = findViewById(R.id.linearlayout_main);
		ChooseContactsPopup popup = new ChooseContactsPopup(this, list, root.getWidth(), root.getHeight());
		popup.showAtLocation(root, Gravity.CENTER, 0, 0);
	}

	@OnClick({R.id.textview_mode_1, R.id.textview_mode_2, R.id.textview_mode_3})
	public void onModeClick(View v) {
		// init runs before the mode is set, so switching mode discards the pictures taken so far.
		partViewMgr.init();
		switch (v.getId()) {
		case R.id.textview_mode_2:
			partViewMgr.setTakeMode(RenvoRiaPartViewMgr.TAKE_MODE.TWO);
			break;
		case R.id.textview_mode_3:
			partViewMgr.setTakeMode(RenvoRiaPartViewMgr.TAKE_MODE.THREE);
			break;
		default:
			partViewMgr.setTakeMode(RenvoRiaPartViewMgr.TAKE_MODE.SINGLE);
			break;
		}
	}

	@OnClick(R.id.textview_reset)
	public void onResetClick(View v) {
		// Clears the pictures but keeps the current mode.
		RenvoRiaPartViewMgr.TAKE_MODE mode = partViewMgr.getTakeMode();
		partViewMgr.init();
		partViewMgr.setTakeMode(mode);
	}

	@OnClick(R.id.textview_take_photo)
	public void onTakePhotoClick(View v) {
		// A true take status blocks another shot until reset or send.
		if (partViewMgr.getTakeSatus()) {
			showToast("照片已拍好，可以发送了");
			return;
		}
		showPicPopupWindow();
	}

	@OnClick(R.id.textview_send)
	public void onSendClick(View v) {
		if (!partViewMgr.getTakeSatus()) {
			showToast("请先拍照");
			return;
		}
		// With a target already chosen it sends directly; otherwise the recipient popup opens and
		// onRenvoRiaClick carries on.
		if (targetDialog != null) {
			sendTuPai();
			return;
		}
		RenvoRiaPopupWindow popup = new RenvoRiaPopupWindow(this);
		popup.setRenvoRiaPopupWindow(this);
		popup.showAtLocation((View) findViewById(R.id.linearlayout_main), Gravity.BOTTOM, 0, 0);
	}

	/* 选好了接收人并建好了会话 */
	@Override
	public void onRenvoRiaClick(int viewID, ArrayList<UserInfo> userInfoList, NoteUserDialog noteUserDialog, String userName, boolean showChoose) {
		if (noteUserDialog == null) {
			return;
		}
		// A conversation without a name takes the user name the popup passed.
		if (StringUtils.isBlank(noteUserDialog.getName())) {
			noteUserDialog.setName(userName);
		}
		// Index 0 puts the new conversation at the front of the strip.
		addRecentDialog(noteUserDialog, 0);
		selectDialog(noteUserDialog);
		if (partViewMgr.getTakeSatus()) {
			sendTuPai();
		}
	}

	/* 合成图拍，进入消息界面发送 */
	private void sendTuPai() {
		// A null path means no composed picture; nothing is sent and the pictures stay.
		String picPath = partViewMgr.getCompoundPic();
		if (picPath == null) {
			return;
		}
		NoteContent note = new NoteContent();
		// Every caller sets targetDialog before calling, via selectDialog or the null check in
		// onSendClick.
		note.setNotedialogId(targetDialog.getDialogId());
		note.setDialogClass(targetDialog.getDialogClass());
		note.setSendId(App.getInstance().getLoginId_L());
		note.setUserInfo(App.getInstance().getUserInfo());
		note.setCreateTime(new Date());
		note.setLocalPictureFile(picPath);
		note.setLocalTextContent(edittext_content.getText().toString());
		note.setLocalSendstatus(0);

		// The unsent note goes to the message list screen with its conversation, under
		// NORMAL_OBJ_0 and NORMAL_OBJ.
		Intent myIntent = new Intent(this, RenvoRiaMsgListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(MACRO.NORMAL_OBJ, targetDialog);
		bundle.putSerializable(MACRO.NORMAL_OBJ_0, note);
		myIntent.putExtras(bundle);
		startActivity(myIntent);

		// After handing off, the text and pictures are cleared and the mode is kept; targetDialog
		// stays selected.
		edittext_content.setText("");
		RenvoRiaPartViewMgr.TAKE_MODE mode = partViewMgr.getTakeMode();
		partViewMgr.init();
		partViewMgr.setTakeMode(mode);
	}

	/**
	 * 显示选择图片(拍照/图库)弹出窗口
	 */
	private void showPicPopupWindow() {
		PicSelPopupWindow menuWindow = new PicSelPopupWindow(this);
		menuWindow.setOnPicPopupWindow(this);
		menuWindow.showAtLocation((View) findViewById(R.id.linearlayout_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onPicClick(int id) {
		switch (id) {
		case R.id.button_take_photo:
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full picture to this file, which onActivityResult reads back
			// from the same path.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(TempPathGerenatorUtils.getPicTestFile()));
			startActivityForResult(intentFromCapture, constants.MACRO.CAMERA_REQUEST_CODE);
			break;
		case R.id.button_pick_photo:
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*");
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentFromGallery, constants.MACRO.IMAGE_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result code except cancel is handled.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case constants.MACRO.IMAGE_REQUEST_CODE:
				// 图库里的图片先复制一份：加入拼图后文件会被删除
				if (data != null && data.getData() != null) {
					File file = copyToMediaFile(data.getData());
					if (file != null) {
						partViewMgr.addPictureToPartViewMgr(file, false);
					}
				}
				break;
			case constants.MACRO.CAMERA_REQUEST_CODE:
				File file = TempPathGerenatorUtils.getPicTestFile();
				if (file != null && file.exists()) {
					partViewMgr.addPictureToPartViewMgr(file, false);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private File copyToMediaFile(Uri uri) {
		// The copy goes to a new file from getOutputMediaFile; null there means nothing is copied.
		File file = getOutputMediaFile(MEDIA_TYPE_IMAGE);
		if (file == null) {
			return null;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			// openInputStream may return null, in which case nothing is copied.
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			showToast("图片读取失败");
			return null;
		} finally {
			// Both streams are closed on every path, and errors while closing are ignored.
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Skips a dialog already shown, checking both the leading ItemRenvoRiaHorizontal views and
	 * recentItems by dialog id; a dialog with a null id is never seen as a duplicate.
	 */
	private void addRecentDialog(NoteUserDialog dialog, int index) {
		for (int i = 0; i < linearlayout_recent.getChildCount(); i++) {
			View child = linearlayout_recent.getChildAt(i);
			if (child instanceof ItemRenvoRiaHorizontal && dialog.getDialogId() != null && dialog.getDialogId().equals(child.getTag())) {
				return;
			}
		}
		for (int i = 0; i < recentItems.size(); i++) {
			if (dialog.getDialogId() != null && dialog.getDialogId().equals(recentItems.get(i).getTag())) {
				return;
			}
		}
		ItemRenvoRiaHorizontalItem item = new ItemRenvoRiaHorizontalItem(this);
		item.setTag(dialog.getDialogId());
		item.setContent(dialog, View.VISIBLE);
		item.setCameraImgVisibility(View.GONE);
		recentItems.add(item);
		// The index is capped at the child count, so a larger one appends: with 2 children, index
		// 5 inserts at 2.
		linearlayout_recent.addView(item, Math.min(index, linearlayout_recent.getChildCount()));
	}

	/* 联系人，转成联系人弹窗用的类型 */
	private List<UserContactsVo> getContactsVoList() {
		List<UserContactsVo> list = new ArrayList<UserContactsVo>();
		for (int i = 0; userInfoList != null && i < userInfoList.size(); i++) {
			UserInfo info = userInfoList.get(i);
			// Skips null entries, UserInfo_NewFriends and UserInfo_Group entries, and contacts
			// without an id.
			if (info == null || info instanceof UserInfo_NewFriends || info instanceof UserInfo_Group || info.getId() == null) {
				continue;
			}
			UserContactsVo vo = new UserContactsVo();
			vo.setId(info.getId());
			vo.setAccount(info.getAccount());
			vo.setNickname(info.getNickname());
			// A blank ename becomes "#"; a blank avatar becomes "", and any other avatar goes
			// through getRenvoRiaUrl.
			vo.setEname(StringUtils.isBlank(info.getEname()) ? "#" : info.getEname());
			vo.setAvatar(StringUtils.isBlank(info.getAvatar()) ? "" : StringUtils.getRenvoRiaUrl(info.getAvatar()));
			vo.setSex(info.getSex());
			vo.setType(info.getType());
			list.add(vo);
		}
		return list;
	}

	private void addContactItems() {
		// Walks backwards so removeViewAt does not shift the indexes still to visit.
		for (int i = linearlayout_recent.getChildCount() - 1; i >= 0; i--) {
			// Matches only the com.renvoria.main.item class, not the com.renvoria.item class used
			// for recent conversations, so recent items stay.
			if (linearlayout_recent.getChildAt(i) instanceof com.renvoria.main.item.ItemRenvoRiaHorizontalItem) {
				linearlayout_recent.removeViewAt(i);
			}
		}
		List<UserContactsVo> list = getContactsVoList();
		for (int i = 0; i < list.size(); i++) {
			com.renvoria.main.item.ItemRenvoRiaHorizontalItem item = new com.renvoria.main.item.ItemRenvoRiaHorizontalItem(this);
			item.setContent(R.drawable.dl_icon_mrtx, View.VISIBLE, list.get(i));
			linearlayout_recent.addView(item);
		}
	}

	/* 联系人列表 */
	private void RequestContactList() {
		if (ConnectionChangeReceiver.checkNetOnline(this)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://app.service.example/m/contact/list.c", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ContactListEntity result = null;
				try {
					// A null response is parsed as ""; a parse exception is logged and leaves
					// result null.
					result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, ContactListEntity.class);
				} catch (Exception e) {
					TcLog.d(tag, "RequestContactList parse error: " + e.getMessage());
				}
				// Compares the code as text, so a 200 passes whether it arrives as a number or a
				// string; any other code, or no result, leaves the contact list unchanged.
				if (result == null || "200".compareTo("" + result.resultcode) != 0 || result.getResult() == null) {
					return;
				}
				userInfoList = result.getResult().getUserContactInfo();
				// After a successful response getUserInfoList returns an empty list rather than
				// null.
				if (userInfoList == null) {
					userInfoList = new ArrayList<UserInfo>();
				}
				addContactItems();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				TcLog.d(tag, "RequestContactList onFailure: " + msg);
			}
		});
	}

	/* 最近会话 */
	private void RequestRecentDialogList() {
		if (ConnectionChangeReceiver.checkNetOnline(this)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://app.service.example/m/note/dialog/list.c", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				PaginationNoteUserDialogEntity result = null;
				try {
					result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, PaginationNoteUserDialogEntity.class);
				} catch (Exception e) {
				}
				if (result == null || "200".compareTo("" + result.resultcode) != 0 || result.getResult() == null || result.getResult().getResults() == null) {
					return;
				}
				List<NoteUserDialog> list = result.getResult().getResults();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i) != null) {
						// Appends each one after the leading item and the recent items so far,
						// keeping server order; addRecentDialog skips duplicates.
						addRecentDialog(list.get(i), headCount + recentItems.size());
					}
				}
				// Marks the target again, since items just added start with their camera image
				// hidden.
				if (targetDialog != null) {
					selectDialog(targetDialog);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				TcLog.d(tag, "RequestRecentDialogList onFailure: " + msg);
			}
		});
	}

	/* 和联系人建一个会话 */
	private void RequestNoteDialogCreate(final UserContactsVo vo) {
		if (ConnectionChangeReceiver.checkNetOnline(this)) {
			return;
		}
		// The request body is this dialog as JSON with dates as text: the logged-in user as
		// creator, the contact as the only member, and dialog class 0.
		NoteUserDialog obj = new NoteUserDialog();
		obj.setCreateUserId(App.getInstance().getLoginId_L());
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		UserInfo info = new UserInfo();
		info.setId(vo.getId());
		list.add(info);
		obj.setMembers(StringUtils.getMembers(list));
		obj.setDialogClass(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", JSON.toJSONStringWithDateFormat(obj, "yyyy-MM-dd HH:mm:ss", SerializerFeature.WriteDateUseDateFormat));
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://app.service.example/m/note/dialog/create/V2.c", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				NoteUserDialogEntity result = JsonUtil.fromJson(responseInfo == null ? "" : responseInfo.result, NoteUserDialogEntity.class);
				if (result == null || "200".compareTo("" + result.resultcode) != 0 || result.getResult() == null) {
					// Adds the server's reason when a response could be parsed.
					showToast("会话创建失败" + (result == null ? "!" : ": " + result.reason));
					return;
				}
				NoteUserDialog dialog = result.getResult();
				if (StringUtils.isBlank(dialog.getName())) {
					dialog.setName(vo.getNickname());
				}
				if (StringUtils.isBlank(dialog.getAvatar())) {
					dialog.setAvatar(vo.getAvatar());
				}
				// Fills the dialog id from id when missing, so duplicate checks and selection by
				// dialog id work on the new conversation.
				if (dialog.getDialogId() == null) {
					dialog.setDialogId(dialog.getId());
				}
				// Puts it at the front of the strip, then selects it and either sends or opens the
				// picture chooser.
				addRecentDialog(dialog, 0);
				onPaiZhao_2_Click(dialog);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("会话创建失败！");
			}
		});
	}
}
