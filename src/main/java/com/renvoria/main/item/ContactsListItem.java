/*
 * Shows one phone contact as a row in the add-friends contacts list: section letter, name, a
 * description line, portrait, an action label and up to three pictures of the matched user.
 * setContent picks one of three states from sortKey and friendType: invite, add or already added.
 * Tapping the action area either asks the fragment to send a contact-create request for the
 * matched user or opens the SMS composer with an invite text. Tapping the portrait opens
 * HomeActivity for the matched user. Every view and intent goes through the fragment's activity.
 */
package com.renvoria.main.item;

import Bean.UserContactsVo;
import Bean.UserMatchVO3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.suntek.contact.model.ContactBean;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.activity.HomeActivity;
import com.renvoria.main.fragment.AddFriendsFragment_Contacts;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.widget.Portrait;

import constants.MACRO;

public class ContactsListItem extends LinearLayout {
	private String tag = ContactsListItem.class.getSimpleName();
	private AddFriendsFragment_Contacts fragmentContacts = null;
	private ContactBean content = null;
	@ViewInject(R.id.alpha)
	private TextView alpha;
	@ViewInject(R.id.textview_name)
	private TextView textview_name;
	@ViewInject(R.id.portrait)
	private Portrait portrait;
	@ViewInject(R.id.textview_des)
	private TextView textview_des;
	@ViewInject(R.id.relativelayout_big)
	private LinearLayout relativelayout_big;
	@ViewInject(R.id.textview_operation)
	private TextView textview_operation;
	@ViewInject(R.id.imageview_big_1)
	private ImageView imageview_big_1;
	@ViewInject(R.id.imageview_big_2)
	private ImageView imageview_big_2;
	@ViewInject(R.id.imageview_big_3)
	private ImageView imageview_big_3;
	public ContactsListItem(AddFriendsFragment_Contacts context) {
		super(context.getActivity());
		this.fragmentContacts = context;
		init();
	}
	
	/**
	 * Shows or hides the section letter above the row; the caller decides which rows show it.
	 */
	public void setTitleBarVisibility(int flag) {
		alpha.setVisibility(flag);
	}
	
	public void setTitleBarText(String text) {
		alpha.setText(text);
	}
	
	public void setRelativelayoutBigVisibility(int flag) {
		relativelayout_big.setVisibility(flag);
	}
	private void init() {
		LayoutInflater mInflater = (LayoutInflater) fragmentContacts.getActivity().getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
		final View view = mInflater.inflate(R.layout.contactslist_item, this);
		ViewUtils.inject(this);
		// Opens the profile only when friendType reads 0, a matched user exists and its id differs
		// from the logged-in id. The UserContactsVo passed on carries just the avatar, id and
		// nickname.
		portrait.getImageview_head().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (content != null && "0".compareTo("" + content.getFriendType()) == 0) {
					// 避免点击自己的时候响应
					if (content == null || content.getUserMatchVO3() == null
							|| App.getInstance().getLoginId().compareTo("" + content.getUserMatchVO3().getId()) == 0)
						return;
					Intent myIntent = new Intent(fragmentContacts.getActivity(), HomeActivity.class);
					Bundle bundle = new Bundle();
					UserContactsVo vo = new UserContactsVo();
					vo.setAvatar(content.getUserMatchVO3().getAvatar());
					vo.setId(content.getUserMatchVO3().getId());
					vo.setNickname(content.getUserMatchVO3().getNickname());
					bundle.putSerializable(MACRO.NORMAL_OBJ, vo);
					myIntent.putExtras(bundle);
					fragmentContacts.getActivity().startActivity(myIntent);
				}
			}
		});
	}
	/**
	 * Needs content to be non-null. The choice rests only on whether a matched user exists, not on
	 * friendType.
	 */
	@OnClick(R.id.relativelayout_operation)
	public void onMyclick(View v){
		if(content.getUserMatchVO3()!=null){
			textview_des.setText("手机联系人:"+StringUtils.getStringValueEx(content.getDesplayName()));
			fragmentContacts.RequestContactCreate(content.getUserMatchVO3());
		}else{
			textview_des.setText("手机号:"+StringUtils.getStringValueEx(content.getPhoneNum()));
			sendSMS(content.getPhoneNum());
		}
	}
	/**
	 * A blank number does nothing. Otherwise the composer opens on an smsto URI, with the invite
	 * text and link joined as sms_body.
	 */
	public void sendSMS(String n){
		if(!StringUtils.isBlank(n)){
			Uri uri = Uri.parse("smsto://"+n);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			String shareContent =  "图拍-用照片来聊天  发现身边的照片，和小伙伴边拍边聊！";
			String shareContent2 = "http://app.example";
			shareContent =shareContent+ shareContent2;
			it.putExtra("sms_body", shareContent);
			fragmentContacts.getActivity().startActivity(it);
		}
	}

	public void setContent(ContactBean content) {
		this.content = content;
		if(this.content!=null){
			UserMatchVO3 userMatchVo3=content.getUserMatchVO3();
			textview_name.setText(StringUtils.getStringValueEx(content.getDesplayName()));
			// Sort key B always means invite, whatever friendType holds. getSortKey must not
			// return null, since compareTo on null throws.
			if("B".compareTo(content.getSortKey())==0){
				textview_des.setText("手机号:"+StringUtils.getStringValueEx(content.getPhoneNum()));
				textview_operation.setText("邀请");
				portrait.setInfo("", -1);
			}else {
				// friendType is compared in its text form, so 0 or 3 gives the add state and 1 or
				// 2 the added state.
				if("0".compareTo(""+content.getFriendType())==0 || "3".compareTo(""+content.getFriendType())==0){
					textview_des.setText("手机联系人:"+StringUtils.getStringValueEx(content.getDesplayName()));
					textview_operation.setText("+添加");
					// Returns before the portrait is set. The picture block below also needs a
					// matched user, so it would be skipped anyway.
					if(userMatchVo3==null) return;
					portrait.setInfo(userMatchVo3.getAvatar()==null?"":userMatchVo3.getAvatar(), userMatchVo3.getSex());
							
				}else if("1".compareTo(""+content.getFriendType())==0 || "2".compareTo(""+content.getFriendType())==0){
					textview_des.setText("手机联系人:"+StringUtils.getStringValueEx(content.getDesplayName()));
					textview_operation.setText("已添加");
					if(userMatchVo3==null) return;
					portrait.setInfo(userMatchVo3.getAvatar()==null?"":userMatchVo3.getAvatar(), userMatchVo3.getSex());
				}else {
					textview_des.setText("手机号:"+StringUtils.getStringValueEx(content.getPhoneNum()));
					textview_operation.setText("邀请");
					portrait.setInfo("", -1);
				}
			}
			// Pictures are hidden first, then only non-null entries at indexes 0 to 2 are shown.
			// Unlike the follow row, this code does not change the strip height; the caller
			// controls the strip through setRelativelayoutBigVisibility.
			if(userMatchVo3!=null){
				imageview_big_1.setVisibility(View.INVISIBLE);
				imageview_big_2.setVisibility(View.INVISIBLE);
				imageview_big_3.setVisibility(View.INVISIBLE);
				if(userMatchVo3.getLocaleDialogList()!=null){
					for(int i=0;i<userMatchVo3.getLocaleDialogList().length;i++){
						if(userMatchVo3.getLocaleDialogList()[i]!=null){
							if(i==0){
								imageview_big_1.setVisibility(View.VISIBLE);
								App.getInstance().getBitmapUtils().display(imageview_big_1, StringUtils.getRenvoRiaUrl(userMatchVo3.getLocaleDialogList()[i].getPicPath()),App.getInstance().getBigPicDisplayConfig());
							}else if(i==1){
								imageview_big_2.setVisibility(View.VISIBLE);
								App.getInstance().getBitmapUtils().display(imageview_big_2, StringUtils.getRenvoRiaUrl(userMatchVo3.getLocaleDialogList()[i].getPicPath()),App.getInstance().getBigPicDisplayConfig());
							}else if(i==2){
								imageview_big_3.setVisibility(View.VISIBLE);
								App.getInstance().getBitmapUtils().display(imageview_big_3, StringUtils.getRenvoRiaUrl(userMatchVo3.getLocaleDialogList()[i].getPicPath()),App.getInstance().getBigPicDisplayConfig());
							}
						}
					}
				}
			}
		}
	}
}
