/*
 * A row on the add-friends screen that shows one candidate with a follow or invite button. The
 * candidate is either a phone contact, filled in by setContent, or a Weibo friend, filled in by
 * setContent_1. setFriendType maps the friend type to the button's look and label, and onMyclick
 * later reads that label back to choose an action, so the label text is the state the two share.
 * Following and inviting are handed off to the hosting AddFriendsActivity; in any other context
 * the button does nothing.
 */
package com.renvoria.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.drarevan.utils.StringUtils;
import com.renvoria.contacts.AddFriendsActivity;
import com.renvoria.entity.MyTxlEntity;
import com.renvoria.entity.MyWeiboEntity;
import com.renvoria.entity.ShortUserInfo;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import huahua.contactsfragment.ContactsCursor;

import in.srain.cube.image.CubeImageView;

public class ItemAFMatch extends LinearLayout {
	private String tag=ItemAFMatch.class.getSimpleName();
 	private Context  context=null;
	@ViewInject(R.id.cubeimageview_head)
	private CubeImageView cubeimageview_head;
	@ViewInject(R.id.textview_name)
	private TextView textview_name;
	@ViewInject(R.id.textview_des)
	private TextView textview_des;
	@ViewInject(R.id.linearlayout_gz)
	private LinearLayout linearlayout_gz;
	@ViewInject(R.id.textview_gz)
	private TextView textview_gz;
	@ViewInject(R.id.imageview_gz)
	private ImageView imageview_gz;
	
	/**
	 * The last entity given to either setter, typed as Object; onMyclick uses instanceof to tell
	 * contacts from Weibo friends.
	 */
	private Object content=null;
	
	public ItemAFMatch(Context context) {
		super(context);
		this.context=context;
		init();
	}
	public ItemAFMatch(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		init();
	}
	private void init() {
		LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.item_af_match, this);
		// Inflating with this as root, before injection, lets ViewUtils find the annotated child
		// views inside this row.
		ViewUtils.inject(this);
	}
	
	@OnClick({R.id.linearlayout_gz,R.id.textview_gz})
	public void onMyclick(View v) {
		if(context instanceof AddFriendsActivity){
			// With the follow label, the entity's ShortUserInfo goes to RequestContactCreate, with
			// false for a phone contact and true for a Weibo friend. The already-followed label
			// does nothing.
			if("关注".compareTo(""+textview_gz.getText().toString())==0){
				ShortUserInfo shortUserInfo=null;
				if(content instanceof MyTxlEntity){
					shortUserInfo=((MyTxlEntity)content).getShortUserInfo();
					((AddFriendsActivity)context).RequestContactCreate(shortUserInfo,false);
				}
				if(content instanceof MyWeiboEntity){
					shortUserInfo=((MyWeiboEntity)content).getShortUserInfo();
					((AddFriendsActivity)context).RequestContactCreate(shortUserInfo,true);
				}
			}else if("已关注".compareTo(""+textview_gz.getText().toString())==0){
			}else if("邀请".compareTo(""+textview_gz.getText().toString())==0){
				// With the invite label, a phone contact gets a prefilled SMS and a Weibo friend
				// gets the Sina share board.
				if(content instanceof MyTxlEntity){
					ContactsCursor.SortEntry mSortEntity=((MyTxlEntity)content).getSortEntity();
					// A contact without a sort entry has no phone number, so nothing is opened.
					if(mSortEntity==null){
						return;
					}
					// An smsto URI with ACTION_SENDTO opens a messaging app addressed to the
					// contact's number.
					Uri uri = Uri.parse("smsto://"+ mSortEntity.mNum);
					Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
					String shareContent="我正在玩全球第一款视觉聊天应用“图拍”，我们可以发照片来聊天，加我图拍号【";
					String shareContent_1="】>>http://photochat.example";
					// The invite text puts the user's own account from App between the bracket
					// characters of the two fixed parts.
					shareContent=shareContent+App.getInstance().getAccount()+shareContent_1;
					intent.putExtra("sms_body",shareContent);
					context.startActivity(intent);
				}
				if(content instanceof MyWeiboEntity){
					if(content!=null){
						MyWeiboEntity mMyWeiboEntity=(MyWeiboEntity)content;
						// The share board opens only when the Weibo friend entity exists, and it
						// passes that friend's link name.
						if(mMyWeiboEntity.getUmFriendEntity()!=null){
							((AddFriendsActivity)context).openShareBoard("", "", SHARE_MEDIA.SINA,mMyWeiboEntity.getUmFriendEntity().getLinkName());	
						}
					}
				}
			}
		}
	}
	
	/**
	 * Type 0 gives follow, with the plus icon and magenta text. Type 1 gives followed, with grey
	 * text. Null or any other value gives invite; for example, 2 shows invite.
	 */
	private void setFriendType(Integer friendType){
		if(friendType!=null&&friendType==0){
			linearlayout_gz.setBackgroundResource(R.drawable.dl_buttion_gz);
			imageview_gz.setImageResource(R.drawable.dl_icon_jia);
			textview_gz.setText("关注");
			textview_gz.setTextColor(Color.rgb(203, 43, 191));
		}else if(friendType!=null&&friendType==1){
			linearlayout_gz.setBackgroundResource(R.drawable.dl_buttion_gza);
			imageview_gz.setImageResource(R.drawable.icon_ggg);
			textview_gz.setText("已关注");
			textview_gz.setTextColor(Color.rgb(201, 201, 201));
		}else{
			//邀请
			linearlayout_gz.setBackgroundResource(R.drawable.dl_buttion_gz);
			imageview_gz.setImageResource(R.drawable.icon_gggls);
			textview_gz.setText("邀请");
			textview_gz.setTextColor(Color.rgb(203, 43, 191));
		}
	}
	/**
	 * A contact known to the server shows its nickname and server friend type. A contact known
	 * only locally shows its address-book name in the invite state. If both are missing, only
	 * content is updated and the views keep their previous text.
	 */
	public void setContent(MyTxlEntity content) {
		this.content=content;
		if(content!=null){
			if(content.getShortUserInfo()!=null){
				textview_des.setText("手机通讯录好友");	
				textview_name.setText(StringUtils.getStringValue(content.getShortUserInfo().getNickname()));	
				setFriendType(content.getShortUserInfo().getFriendType());
			}else if(content.getSortEntity()!=null){
				textview_des.setText("手机通讯录好友");	
				textview_name.setText(StringUtils.getStringValue(content.getSortEntity().mName));	
				setFriendType(null);
			}
		}
	}
	/**
	 * A Weibo friend with server user info shows the nickname and friend type. Otherwise it falls
	 * back to the share friend's name in the invite state. If both are missing, the views are left
	 * unchanged.
	 */
	public void setContent_1(MyWeiboEntity content) {
		this.content=content;
		if(content!=null){
			if(content.getShortUserInfo()!=null){
				textview_des.setText("微博好友");	
				textview_name.setText(StringUtils.getStringValue(content.getShortUserInfo().getNickname()));	
				setFriendType(content.getShortUserInfo().getFriendType());
			}else if(content.getUmFriendEntity()!=null){
				textview_des.setText("微博好友");	
				textview_name.setText(StringUtils.getStringValue(content.getUmFriendEntity().getName()));	
				setFriendType(null);
			}
		}
	}
}
