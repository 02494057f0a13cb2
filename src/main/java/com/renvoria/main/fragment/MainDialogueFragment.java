package com.renvoria.main.fragment;

import Bean.NormalMessageSuccessVo;
import Bean.NoteUserDialog;
import Bean.NoteUserDialogResult;
import Bean.QuickReply;
import Bean.UserContactsVo;
import Bean.UserDynamic;
import Bean.UserGetUserResult;
import Bean.UserInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.haarman.listviewanimations.ArrayAdapter;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.main.App;
import com.renvoria.main.BaseFragment;
import com.renvoria.main.R;
import com.renvoria.main.activity.AddFriendsNewActivity;
import com.renvoria.main.activity.MainActivity;
import com.renvoria.main.activity.PersonalDialogueDetailsActivity;
import com.renvoria.main.comparator.NoteUserDialogComparator;
import com.renvoria.main.item.DialogueItem;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.renvoria.main.widget.Title;
import com.renvoria.main.xlist.XListView;

import constants.MACRO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class MainDialogueFragment extends BaseFragment implements OnDismissCallback
{
	private static String tag = MainDialogueFragment.class.getSimpleName();
	private  View view = null;
    private MyAdapter adapter; // the adapter
    // the layout
    @ViewInject(R.id.listview)
    private XListView listView;
    
    @ViewInject(R.id.empty_prompt)
    private LinearLayout empty_prompt;
    
    @ViewInject(R.id.main_top)
	private Title main_top;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// 对视图进行初始化
    	view = inflater.inflate(R.layout.dialogfragment, null);
    	 ViewUtils.inject(this, view); // 使用ViewUtils模块化
		// initiate adapter
    	 adapter = new MyAdapter(getActivity());

         // set the adapter to the listview
         listView.setAdapter(adapter);
         main_top.setLeftOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		        	Intent myIntent = new Intent(getActivity(), AddFriendsNewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(MACRO.NORMAL_OBJ, null);
					myIntent.putExtras(bundle);
					startActivity(myIntent);
				}
			});
         
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list view has a header row, so item positions are shifted by one
				NoteUserDialog noteUD = adapter.getItem(position-1);
				Intent myIntent = new Intent(getActivity(), PersonalDialogueDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(MACRO.NORMAL_OBJ, noteUD);
				myIntent.putExtras(bundle);
				startActivity(myIntent);	
				
				if (getActivity() instanceof MainActivity)
				{
					noteUD.setUnReadMsgNumber(0);
					((MainActivity)getActivity()).resetDialogueMsgNumber(noteUD);
					adapter.notifyDataSetChanged();
				}
			}
		});
         
         // initiate xlistview
         listView.setPullLoadEnable(false);
         listView.setXListViewListener(new XListView.IXListViewListener()
         {
             @Override
             public void onRefresh()
             {
            	 RequestNoteDialogList(false);
            	 listView.setRefreshTime(DateUtil.getInterval(new Date()));
             }

			@Override
			public void onLoadMore() {
			}
         });
         
         RequestNoteDialogList(true);
         
		return view;
	}
    
    private void RequestNoteDialogList(final boolean init)
    {
    	final RequestParams params = new RequestParams();
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
    	App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.chat-service.example/ver3/note/dialog/list.c",params,
				new RequestCallBack<String>() {
					@Override
					public void onStart()
					{
						TcLog.d(tag, "RequestNoteDialogList: onStart " + params.toString());
						if (init)
						{
							showProgress();
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideProgress();
						listView.stopRefresh();
						NoteUserDialogResult result = null;
						try
						{
							result = JSON.parseObject(responseInfo.result, NoteUserDialogResult.class);
						}
						catch(Exception e)
						{
						}
						
						if (result == null)
						{
							TcLog.d(tag, "RequestNoteDialogList: onSuccess " + responseInfo.result);
						}
						else
						{
							if (result.getResult() != null)
							{
								adapter.clear();
								for(int i = 0; i < result.getResult().size(); i++)
								{
									NoteUserDialog noteUD = result.getResult().get(i);
									if (noteUD != null)
									{
										adapter.add(noteUD);
									}
								}
								adapter.notifyDataSetChanged();
								if (getActivity() instanceof MainActivity)
								{
									if (result.getResult().size() <= 0)
									{
										((MainActivity)getActivity()).updateBottomRedDot_clearDialog();
									}
									else
									{
										((MainActivity)getActivity()).updateBottomRedDot(result.getResult());
									}
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						TcLog.d(tag, "RequestNoteDialogList: onFailure " + msg);
						hideProgress();
						listView.stopRefresh();
					}
				});
    }
    
    
	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions)
	{
// dismiss
	      for (int position : reverseSortedPositions)
	      {
	         adapter.remove(position);
	      }
	}
	
	public void reloadNoteDialogList()
	{
		RequestNoteDialogList(false);
	}
	
	public void notifyDataSetChanged()
	{
		adapter.sortByTime();
		adapter.notifyDataSetChanged();
	}
	
	public void updateLastUpdateTime(QuickReply result)
	{
		if (result != null)
		{
			adapter.updateLastUpdateTime(result);
			adapter.sortByTime();
			adapter.notifyDataSetChanged();
		}
	}
	
	public void dealGXPushMsgEntity(NoteUserDialog result)
	{
		if (result != null)
		{
			adapter.updateNoteUserDialog(result);
			adapter.sortByTime();
			adapter.notifyDataSetChanged();
		}
	}
	
	public void updateUserInfo(UserInfo userinfo, UserDynamic userDynamic)
	{
		adapter.updateUserInfo(userinfo);
		adapter.sortByTime();
		adapter.removeBlackListItems();
		adapter.notifyDataSetChanged();
	}
	
	public void updateUserGetUserResult(UserGetUserResult userGetUserResult)
	{
		adapter.updateUserGetUserResult(userGetUserResult);
		adapter.sortByTime();
		adapter.removeBlackListItems();
		adapter.notifyDataSetChanged();
	}
	
	public void updateUserContactsVo(UserContactsVo userContactsVo)
	{
		adapter.updateUserContactsVo(userContactsVo);
		adapter.sortByTime();
		adapter.removeBlackListItems();
		adapter.notifyDataSetChanged();
	}
	
	public void updateRelationByDelBlacklist(String[] arrayList)
	{
		adapter.updateUserInfo(arrayList);
		adapter.sortByTime();
		adapter.notifyDataSetChanged();
	}
	
	public void updateNormalMessageSuccessVo(NormalMessageSuccessVo normalMsgSuccVo)
	{
		if (normalMsgSuccVo == null)
		{
			RequestNoteDialogList(false);
		}
		else
		{
			adapter.updateNormalMessageSuccessVo(normalMsgSuccVo);
			adapter.sortByTime();
			adapter.removeBlackListItems();
			adapter.notifyDataSetChanged();
		}
	}
    
    private class MyAdapter extends ArrayAdapter<NoteUserDialog>
    {
        private Context mContext;

        public MyAdapter(Context context) {
           mContext = context;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
           if (convertView == null)
           {
              convertView = new DialogueItem(getActivity(), parent);
           }

           NoteUserDialog noteUD = getItem(position);
           if (getActivity() instanceof MainActivity)
           {
        	   noteUD.setUnReadMsgNumber(((MainActivity)getActivity()).getDialogueMsgNumber(noteUD));
        	   noteUD.setUnReadQuickReplyMsgNumber(((MainActivity)getActivity()).getQuickReplyMsgNumber(noteUD));           
           }
           ((DialogueItem)convertView).setContent(noteUD);
           return convertView;
        }
        
        public void updateUserInfo(UserInfo userinfo)
        {
        	if (userinfo != null && userinfo.getId() != null)
        	{
        		for(int i = 0; i < this.getCount(); i ++)
        		{
        			NoteUserDialog obj = this.getItem(i);
            		if (obj != null && obj.getCurUserInfo() != null && obj.getCurUserInfo().getId() != null)
            		{
                		if (userinfo.getId().intValue() == obj.getCurUserInfo().getId().intValue())
                		{
                			obj.setCurUserInfo(userinfo);
                		}
            		}
        		}
        	}
        }
        
        public void updateUserGetUserResult(UserGetUserResult userGetUserResult)
        {
        	if (userGetUserResult != null && userGetUserResult.getResult() != null && userGetUserResult.getResult().getUserInfo() != null)
        	{
        		for(int i = 0; i < this.getCount(); i ++)
        		{
        			NoteUserDialog obj = this.getItem(i);
            		if (obj != null && obj.getCurUserInfo() != null && obj.getCurUserInfo().getId() != null)
            		{
                		if (userGetUserResult.getResult().getUserInfo().getId().intValue() == obj.getCurUserInfo().getId().intValue())
                		{
                			obj.setRelation(userGetUserResult.getResult().getRelation());
                			
                			if (!StringUtils.isBlank(userGetUserResult.getResult().getUserInfo().getNickname()))
                            {
                            	obj.getCurUserInfo().setNickname(userGetUserResult.getResult().getUserInfo().getNickname());
                            }
                		}
            		}
        		}
        	}
        }
        
        public void updateUserContactsVo(UserContactsVo userContactsVo)
        {
        	if (userContactsVo != null && userContactsVo.getRelation() != null && userContactsVo.getId() != null)
        	{
        		for(int i = 0; i < this.getCount(); i ++)
        		{
        			NoteUserDialog obj = this.getItem(i);
            		if (obj != null && obj.getCurUserInfo() != null && obj.getCurUserInfo().getId() != null)
            		{
                		if (userContactsVo.getId().intValue() == obj.getCurUserInfo().getId().intValue())
                		{
                			obj.setRelation(userContactsVo.getRelation());
                		}
            		}
        		}
        	}
        }
        
        public void updateUserInfo(String[] arrayList)
        {
        	if (arrayList != null)
        	{
        		for(int i = 0; i < this.getCount(); i ++)
        		{
        			NoteUserDialog obj = this.getItem(i);
            		if (obj != null && obj.getCurUserInfo() != null && obj.getCurUserInfo().getId() != null)
            		{
            			for(int j = 0; j < arrayList.length; j ++)
            			{
            				if (arrayList[j] != null && arrayList[j].compareTo("" + obj.getCurUserInfo().getId()) == 0)
            				{
            					obj.setRelation(0);
            				}
            			}
            		}
        		}
        	}
        }
        
        public void updateLastUpdateTime(QuickReply result)
        {
        	if (result != null && result.getNoteDialogId() != null)
        	{
        		for(int i = 0; i < this.getCount(); i ++)
        		{
        			NoteUserDialog obj = this.getItem(i);
            		if (obj != null && obj.getDialogId() != null)
            		{
                		if (result.getNoteDialogId().compareTo(obj.getDialogId()) == 0)
                		{
                			obj.setLastUpdatetime(result.getCreateTime());
                			break;
                		}
            		}
        		}
        	}
        }
        
        public void updateNoteUserDialog(NoteUserDialog noteUserDialog)
        {
        	if (noteUserDialog != null && noteUserDialog.getDialogId() != null)
        	{
        		boolean updateFlag = false;
        		for(int i = 0; i < this.getCount(); i ++)
        		{
        			NoteUserDialog obj = this.getItem(i);
            		if (obj != null && obj.getDialogId() != null)
            		{
                		if (noteUserDialog.getDialogId().compareTo(obj.getDialogId()) == 0)
                		{
                			updateFlag = true;
                			
                			obj.setUserId(noteUserDialog.getUserId());
                		    obj.setLastNoteContent(noteUserDialog.getLastNoteContent());
                		    obj.setCreateTime(noteUserDialog.getCreateTime());
                		    obj.setLastUpdatetime(noteUserDialog.getCreateTime());
                		    obj.setLat(noteUserDialog.getLat());
                		    obj.setLon(noteUserDialog.getLon());
                		    obj.setLocationAddr(noteUserDialog.getLocationAddr());
                		    
                			break;
                		}
            		}
        		}
        		if (!updateFlag)
        		{
        			add(noteUserDialog);
        		}
        	}
        }
        
        public void updateNormalMessageSuccessVo(NormalMessageSuccessVo normalMsgSuccVo)
        {
        	if (normalMsgSuccVo != null && normalMsgSuccVo.getNotedialogId() != null)
        	{
        		boolean updateFlag = false;
        		for(int i = 0; i < this.getCount(); i ++)
        		{
        			NoteUserDialog obj = this.getItem(i);
            		if (obj != null && obj.getDialogId() != null)
            		{
                		if (normalMsgSuccVo.getNotedialogId().compareTo(obj.getDialogId()) == 0)
                		{
                			updateFlag = true;
                			obj.setUserId(normalMsgSuccVo.getSendId());
                			obj.setLastNoteContent(normalMsgSuccVo.getContent());
                			obj.setCreateTime(normalMsgSuccVo.getCreateTime());
                			obj.setLastUpdatetime(normalMsgSuccVo.getCreateTime());
                			obj.setLat(normalMsgSuccVo.getLat());
                			obj.setLon(normalMsgSuccVo.getLon());
                			obj.setLocationAddr(normalMsgSuccVo.getLocationAddr());
                			break;
                		}
            		}
        		}
        		if (!updateFlag)
        		{
        			NoteUserDialog obj = new NoteUserDialog();
        			obj.setDialogId(normalMsgSuccVo.getNotedialogId());
        			obj.setUserId(normalMsgSuccVo.getSendId());
        			obj.setLastNoteContent(normalMsgSuccVo.getContent());
        			obj.setCreateTime(normalMsgSuccVo.getCreateTime());
        			obj.setLastUpdatetime(normalMsgSuccVo.getCreateTime());
        			obj.setLat(normalMsgSuccVo.getLat());
        			obj.setLon(normalMsgSuccVo.getLon());
        			obj.setLocationAddr(normalMsgSuccVo.getLocationAddr());
        			obj.setRelation(2);
        			obj.addUserInfo(normalMsgSuccVo.getUserInfo());
        			if (normalMsgSuccVo.getChooseUserInfo() != null)
        				obj.addUserInfo(normalMsgSuccVo.getChooseUserInfo());
        			add(obj);
        		}
        	}
        }
        
        public void sortByTime()
    	{
            ArrayList<NoteUserDialog> list = new ArrayList<NoteUserDialog>();
            for(int i = 0; i < this.getCount(); i ++)
            {
                list.add(this.getItem(i));
            }
    		
    		Collections.sort(list, new NoteUserDialogComparator());
    		adapter.clear();
            adapter.addAll(list);
    	}
        
        // drops dialogs whose relation is 4 (blacklisted)
        public void removeBlackListItems()
        {
            ArrayList<NoteUserDialog> list = new ArrayList<NoteUserDialog>();
            for(int i = 0; i < this.getCount(); i ++)
            {
            	NoteUserDialog temp = this.getItem(i);
            	if (temp != null && "4".compareTo("" + temp.getRelation()) != 0)
            	{
                    list.add(temp);
            	}
            }
            adapter.clear();
            adapter.addAll(list);
        }
        
        @Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (this.getCount() <= 0)
				empty_prompt.setVisibility(View.VISIBLE);
			else
				empty_prompt.setVisibility(View.GONE);
		}
    }
}
