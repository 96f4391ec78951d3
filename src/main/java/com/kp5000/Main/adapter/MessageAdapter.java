package com.kp5000.Main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.db.ConversDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ChatDraft;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.model.ConversItem;
import com.kp5000.Main.utils.ChatMsgUtils;
import com.kp5000.Main.utils.GroupHeadUtils;
import com.kp5000.Main.utils.ImageUtils;
import com.kp5000.Main.utils.cache.ImageCache;
import com.kp5000.Main.view.EllipsizeTextView;
import com.vvpen.ppf.utils.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * List adapter for the conversation list. Each row shows an avatar, a title, a preview of the
 * latest message, a time label and an unread badge. All row state is reset on every bind because
 * rows are recycled.
 */
public class MessageAdapter extends BaseAdapter {

    public Context context;

    private List<ConversItem> conversItems;
    private LayoutInflater inflater;
    //今天的时间是否显示上午/下午
    private boolean showAmPm = true;

    private SQLiteOpenHelper dbHelper;

    public MessageAdapter(List<ConversItem> conversItems, Context context,
                          LayoutInflater inflater,boolean showAmPm,SQLiteOpenHelper dbHelper) {
        super();
        this.conversItems = conversItems;
        this.context = context;
        this.inflater = inflater;
        this.showAmPm = showAmPm;
        this.dbHelper = dbHelper;

    }

    @Override
    public int getCount() {
        // A null list counts as empty. The other methods index the list directly and assume it is
        // non-null once rows exist.
        return conversItems == null ? 0 : conversItems.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Pinned rows get view type 0 and the rest get type 1, so recycled views are only handed
        // back to rows of the same kind. This value must stay below getViewTypeCount().
        if(conversItems.get(position).isTop){
            return 0;
        }
        return 1;
    }
    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return (0 and 1). A larger
        // type value would be out of range for the list's recycler.
        return 2;
    }
    @Override
    public Object getItem(int position) {
        return conversItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Convers convers = conversItems.get(position).convers;
        if (convertView == null) {
            // Views are inflated through View.inflate, not the stored inflater. The holder is
            // created only here and read back from the tag below.
            convertView = View.inflate(context, R.layout.message_item_info2, null);
            MyViewHolder holder = new MyViewHolder();
            holder.headImageView = (ImageView) convertView.findViewById(R.id.headImageView);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            holder.contentTextView = (EllipsizeTextView) convertView.findViewById(R.id.contentTextView);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
            holder.numTextView = (TextView) convertView.findViewById(R.id.numTextView);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_item);
            holder.groupHeadImageView = (ImageView) convertView.findViewById(R.id.iV_group_head);
            holder.atTextView = (TextView) convertView.findViewById(R.id.tv_isAt);
            holder.failImageView = (ImageView) convertView.findViewById(R.id.iv_fail);
            holder.unreadImageView = (ImageView) convertView.findViewById(R.id.iv_unread);
            convertView.setTag(holder);
        }

        MyViewHolder holder = (MyViewHolder) convertView.getTag();
        if(conversItems.get(position).isTop){
            // The background is set on every bind so a recycled pinned row does not keep its
            // highlight.
            holder.itemLayout.setBackgroundResource(R.drawable.listview_item_top_style);
        }else{
            holder.itemLayout.setBackgroundResource(R.drawable.listview_item_pressed_style);
        }
        //单聊
        if(convers.type == Convers.ConverTypeEnum.single){

            holder.atTextView.setVisibility(View.GONE);

            Member member = conversItems.get(position).member;

            holder.headImageView.setVisibility(View.VISIBLE);
            holder.groupHeadImageView.setVisibility(View.INVISIBLE);

            // With no member, the avatar keeps whatever image the recycled view last showed, and
            // the name becomes empty.
            if(member != null){
                Glide.with(context)
                        .load(member.headImgUrl)
                        .placeholder(R.drawable.app_user)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CropCircleTransformation())
                        .into(holder.headImageView);
            }
            String  nickName = "";
            if(member != null){
                //如果昵称已经存在
                if(!TextUtils.isEmpty(member.nickName) && !member.nickName.equals("null")){
                    nickName = member.nickName;
                } else {
                    //如果姓名不为空
                    if(!TextUtils.isEmpty(member.firstName)&&!TextUtils.isEmpty(member.lastName)){
                        nickName = member.firstName + member.lastName;
                    } else {
                        nickName = "无名氏";
                    }
                }

            }
            holder.nameTextView.setText(nickName);
        }
        //群聊
        else if(convers.type == Convers.ConverTypeEnum.group){
            holder.headImageView.setVisibility(View.INVISIBLE);
            holder.groupHeadImageView.setVisibility(View.VISIBLE);

            List<String> headUrls = conversItems.get(position).headUrls;
            if(headUrls != null){
                // The task captures this row's ImageView. If the row is recycled before the task
                // finishes, the result lands in whatever row now owns that view.
                LoadGroupHeadUrlAsyncTask task = new LoadGroupHeadUrlAsyncTask(holder.groupHeadImageView,
                        convers.id);
                // Exactly four URLs are passed, so headUrls must have at least four entries here.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        headUrls.get(0), headUrls.get(1), headUrls.get(2), headUrls.get(3));
            }else{
                holder.groupHeadImageView.setImageResource(R.drawable.group_head_default_new);
            }

            // The group branch never sets atTextView. Its visibility stays whatever the view last
            // had.
            if(StringUtils.isBlank(convers.objectName)){
                holder.nameTextView.setText("无");
            } else {
                holder.nameTextView.setText(convers.objectName);
            }
        }
        //靠谱消息
        else if (convers.type == Convers.ConverTypeEnum.kpmsg) {
            holder.atTextView.setVisibility(View.GONE);
            holder.groupHeadImageView.setVisibility(View.INVISIBLE);
            holder.headImageView.setVisibility(View.VISIBLE);
            holder.headImageView.setImageResource(R.drawable.kp_message_icon);
            holder.nameTextView.setText("靠谱消息");
        }else if (convers.type == Convers.ConverTypeEnum.dynamic) {
            holder.atTextView.setVisibility(View.GONE);
            holder.groupHeadImageView.setVisibility(View.INVISIBLE);
            holder.headImageView.setVisibility(View.VISIBLE);
            holder.headImageView.setImageResource(R.drawable.kp_comment_reply);
            holder.nameTextView.setText("评论/回复我的");
        }else if (convers.type == Convers.ConverTypeEnum.kpnotice) {
            holder.atTextView.setVisibility(View.GONE);
            holder.groupHeadImageView.setVisibility(View.INVISIBLE);
            holder.headImageView.setVisibility(View.VISIBLE);
            holder.headImageView.setImageResource(R.drawable.kp_notice_icon);
            // Concatenating with "" shows a null objectName as the text "null" instead of
            // throwing.
            holder.nameTextView.setText(""+convers.objectName);
        }



        if(StringUtils.isBlank(convers.updateMsg)){
            holder.contentTextView.setText("无");
        } else {

            Long now = System.currentTimeMillis();
            //有@或24小时内未领取的红包
            if((convers.isAt != null && convers.isAt.intValue() == 1) || (convers.isRed != null && convers.isRed.intValue() == 1
                    && convers.redTime != null && now.longValue() < (convers.redTime + 86400000L))){
            	Long redTime = (convers.redTime==null)?0L:convers.redTime;
            	Long replyTime = (convers.replyTime==null)?0L:convers.replyTime;
                // Cleared first so the text from a recycled row does not remain if no branch below
                // sets new text.
                holder.contentTextView.setText("");
            	//both
            	if((convers.isAt != null && convers.isAt.intValue() == 1)&&(convers.isRed != null && convers.isRed.intValue() == 1)){
                	//红包时间后没有@消息出现
                	boolean isRedunreplyAt = (redTime==null)?false:(now.longValue() < (redTime + 86400000L));
                	// intValue() truncates the millisecond timestamps to 32 bits before comparing.
                	// A red packet newer than the last reply shows the red-packet notice instead
                	// of the reply.
                	isRedunreplyAt = isRedunreplyAt && redTime.intValue()>replyTime.intValue(); 
                	//只显示‘你有红包未领取’
                	if(isRedunreplyAt){
                		String html = "<font color='#D71F16'>你有未领取的红包</font>";
                        holder.contentTextView.setText(Html.fromHtml(html));
                	}else{
	                	String html = "<font color='#D71F16'>"+convers.replyContent+"</font>";
	                    holder.contentTextView.setText(Html.fromHtml(html));
	                }
            	//@
            	}else if((convers.isAt != null && convers.isAt.intValue() == 1)){
            		String html = "<font color='#D71F16'>"+convers.replyContent+"</font>";
                    holder.contentTextView.setText(Html.fromHtml(html));
            	//红包
            	}else{
            		String html = "<font color='#D71F16'>你有未领取的红包</font>";
                    holder.contentTextView.setText(Html.fromHtml(html));
            	}
            } else {
                //如果是公告消息
                if (convers.type == Convers.ConverTypeEnum.kpnotice) {
                    String KpnoticeObjectName ="";
                    String content = "";
                    int startbracket = convers.updateMsg.indexOf("[");
                    int endbracket=  convers.updateMsg.indexOf("]");
                    // Without a "[" before a "]" the message is shown as is. Otherwise, for
                    // "[Notice]body", "[Notice]" is rendered as a black prefix and "body" follows.
                    if(startbracket == -1 || endbracket==-1 || startbracket == endbracket || endbracket <= startbracket){
                    holder.contentTextView.setText(convers.updateMsg);
                    }
                    else{
                   KpnoticeObjectName =  convers.updateMsg.substring(startbracket,endbracket+1);
                   // When "]" is the last character, content stays empty.
                   if(convers.updateMsg.length()>endbracket+1){
                        content = convers.updateMsg.substring(endbracket + 1);
                    }

                        String html = "<font color='#000000'>" +KpnoticeObjectName + "</font>" + content;
                        holder.contentTextView.setText(Html.fromHtml(html));
                    }
                } else {
                    holder.contentTextView.setText("");
                    // The message is split into plain-text and emoji nodes and appended one by one
                    // to the cleared view.
                    List<ChatMsgUtils.MsgNode> nodes = ChatMsgUtils.parseMessage(convers.updateMsg);
                    for (ChatMsgUtils.MsgNode node : nodes) {
                        if (StringUtils.isBlank(node.face)) {
                            holder.contentTextView.append(node.text);
                        } else {
                            //表情
                            int resId = getResourceId(node.face, "drawable");
                            if (resId != 0) {
                                Bitmap bitmap = BitmapFactory.decodeResource(inflater.getContext().getResources(), resId);
                                if (bitmap != null) {
                                    // Emoji are scaled to 40×40 and span the whole face string, so
                                    // it renders as a single image.
                                    ImageSpan mImageSpan = new ImageSpan(inflater.getContext(), ImageUtils.resizeBitmap(bitmap, 40, 40));
                                    SpannableString spanString = new SpannableString(node.face);
                                    spanString.setSpan(mImageSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    holder.contentTextView.append(spanString);
                                } else {
                                    holder.contentTextView.append("[" + node.face + "]");
                                }
                            } else {
                                holder.contentTextView.append("[" + node.face + "]");
                            }
                        }
                    }
                }

            }
        }

        Long dateTime = null;

        //群聊和单聊，显示草稿
        if(convers.type == Convers.ConverTypeEnum.group || convers.type == Convers.ConverTypeEnum.single){
            //处理红色的草稿
            ChatDraft draft = new ChatDraft();
            draft.bandMbId = App.getMemberId();
            draft.conversationId = convers.id;
            // The draft is looked up by conversation id only. The object built above is replaced,
            // so its member and conversation fields go unused.
            draft = DAOFactory.getChatDraftDAO().get(convers.id);
            dateTime = convers.updateTime;
            //处理草稿
            if(draft != null && !com.kp5000.Main.utils.StringUtils.isBlank(draft.content)){
                String tempHtml = "<font color='#de4141'>[草稿] </font>";
                String html = tempHtml + draft.content;
                holder.contentTextView.setText(Html.fromHtml(html));
                holder.failImageView.setVisibility(View.GONE);
            }else{
                //没草稿，判断是否发送失败
                if(convers.isFail.equals(0))
                    holder.failImageView.setVisibility(View.GONE);
                else
                    holder.failImageView.setVisibility(View.VISIBLE);
            }


            //处理最新公告
            if(convers.type == Convers.ConverTypeEnum.group &&
                    convers.groupNotiveId != null &&
                    convers.groupNotiveId > 0){
                holder.failImageView.setVisibility(View.GONE);
                String tempHtml = "<font color='#de4141'>[有新公告] </font>";
                String html = tempHtml + convers.groupNotiveTitle;
                holder.contentTextView.setText(Html.fromHtml(html));
            }else{
                //没有新公告，判断是否发送失败
                if(convers.isFail.equals(0)){
                    holder.failImageView.setVisibility(View.GONE);
                }else{
                    Long now = System.currentTimeMillis();
                    // Outside the notice case, the failure icon stays hidden when an @ mention, an
                    // active red packet or a draft is occupying the preview.
                    if((convers.isAt != null && convers.isAt.intValue() == 1)||
                            (convers.isRed != null && convers.isRed.intValue() == 1
                                    && convers.redTime != null && now.longValue() < (convers.redTime + 86400000L)) ||
                            (draft!=null && !com.kp5000.Main.utils.StringUtils.isBlank(draft.content))){
                        holder .failImageView.setVisibility(View.GONE);
                    }else{
                        holder.failImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else{
            //如果发送失败
            if(convers.isFail.equals(0))
                holder.failImageView.setVisibility(View.GONE);
            else
                holder.failImageView.setVisibility(View.VISIBLE);

            dateTime = convers.updateTime;
        }

        //时间
        if(dateTime == null){
            holder.timeTextView.setVisibility(View.GONE);
        }else{
            holder.timeTextView.setVisibility(View.VISIBLE);
            // The date is shifted forward one day. If that lands on today, the original time was
            // yesterday.
            Date date = new Date(dateTime);
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(date);
            int year = mCalendar.get(Calendar.YEAR);
            int month = mCalendar.get(Calendar.MONTH) + 1;
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);

            /* 获得明天日期 */
            Calendar mCalendar_tomorrow = Calendar.getInstance();
            mCalendar_tomorrow.setTime(date);
            mCalendar_tomorrow.add(Calendar.DATE, 1);

            int year_tomorrow = mCalendar_tomorrow.get(Calendar.YEAR);
            int month_tomorrow = mCalendar_tomorrow.get(Calendar.MONTH) + 1;
            int day_tomorrow = mCalendar_tomorrow.get(Calendar.DAY_OF_MONTH);

            Calendar mCalendarToday = Calendar.getInstance();
            mCalendarToday.setTime(new Date());

            int yearToday = mCalendarToday.get(Calendar.YEAR);
            int monthToday = mCalendarToday.get(Calendar.MONTH) + 1;
            int dayToday = mCalendarToday.get(Calendar.DAY_OF_MONTH);

            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            String sdfDate = dateFormat.format(new Date(dateTime));
            String dateSTr = sdfDate;
            // Same day gives "HH:mm", or a 12-hour time with an AM/PM marker when showAmPm is set.
            // Yesterday gives a fixed label. The same year gives "MM-dd". Any other year gives
            // "yyyy-MM-dd".
            if (year == yearToday && month == monthToday && day == dayToday) {
                if (showAmPm) {
                    DateFormat df = new SimpleDateFormat("ahh:mm");
                    String str = df.format(date);
                    dateSTr = str;
                } else {
                    dateSTr = sdfDate;
                }

            } else if (year_tomorrow == yearToday && month_tomorrow == monthToday
                    && day_tomorrow == dayToday) {

                dateSTr = "昨天";
            } else {
                SimpleDateFormat dateFormatDetail = null;
                if (year == yearToday) {
                    dateFormatDetail = new SimpleDateFormat("MM-dd");
                } else {
                    dateFormatDetail = new SimpleDateFormat("yyyy-MM-dd");
                }

                Date dateNeedFormat = date;
                String dateToFormat = dateFormatDetail.format(dateNeedFormat);
                dateSTr = dateToFormat;
            }
           holder.timeTextView.setText(dateSTr);
        }
        //未读条目数量显示规则
        Integer updateNum = convers.updateNum;
        // A null or zero count hides both the number badge and the dot.
        if(updateNum == null || updateNum == 0){
            holder.numTextView.setVisibility(View.INVISIBLE);
            holder.unreadImageView.setVisibility(View.INVISIBLE);
        }else{
            if(convers.type == Convers.ConverTypeEnum.group){
                // For groups, a stored state of 1 replaces the number with a plain unread dot.
                // This runs a database query on every bind.
                ConversDB conversDB = new ConversDB(dbHelper);
                Integer bulbState = conversDB.getStateByConversationId(convers.id);
                if(bulbState != null && bulbState == 1){
                    holder.numTextView.setVisibility(View.INVISIBLE);
                    holder.unreadImageView.setVisibility(View.VISIBLE);
                }else{
                    // 1 to 9 uses the small badge, 10 to 99 the wide badge, and 100 or more shows
                    // "..." on the wide badge.
                    if(updateNum < 10){
                        holder.numTextView.setBackgroundResource(R.drawable.red_notice);
                        holder.numTextView.setText(""+updateNum);
                    }else if(updateNum >= 10 && updateNum < 100){
                        holder.numTextView.setBackgroundResource(R.drawable.red_notice2);
                        holder.numTextView.setText(""+updateNum);
                    }else{
                        holder.numTextView.setText("...");
                        holder.numTextView.setBackgroundResource(R.drawable.red_notice2);
                    }
                    holder.numTextView.setVisibility(View.VISIBLE);
                    holder.unreadImageView.setVisibility(View.INVISIBLE);
                }
            }else{
                if(updateNum < 10){
                    holder.numTextView.setBackgroundResource(R.drawable.red_notice);
                    holder.numTextView.setText(""+updateNum);
                }else if(updateNum >= 10 && updateNum < 100){
                    holder.numTextView.setBackgroundResource(R.drawable.red_notice2);
                    holder.numTextView.setText(""+updateNum);
                }else{
                    holder.numTextView.setText("...");
                    holder.numTextView.setBackgroundResource(R.drawable.red_notice2);
                }
                holder.numTextView.setVisibility(View.VISIBLE);
                holder.unreadImageView.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Cached child views of one row, stored in the row's tag.
     */
    class MyViewHolder{
        ImageView headImageView;
        TextView nameTextView;
        EllipsizeTextView contentTextView;
        TextView timeTextView;
        TextView numTextView;
        RelativeLayout itemLayout;
        ImageView groupHeadImageView;
        TextView atTextView;
        ImageView failImageView;//发送失败
        ImageView unreadImageView;//群聊未读
    }

    /**
     * 获取组头像的异步任务
     */
    class LoadGroupHeadUrlAsyncTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView imageView;
        private String conversId;

        public LoadGroupHeadUrlAsyncTask(ImageView imageView, String conversId) {
            this.imageView = imageView;
            this.conversId = conversId;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showHeadBitmap(bitmap);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            return loadHeadBitmap(urls);
        }

        /**
         * The cache key is the conversation id plus "-1", or the first three URLs when there is no
         * id. Lookup order is memory cache, then database, then building the image.
         */
        protected Bitmap loadHeadBitmap(String... urls) {
            String conversIdKey = "";
            if(!StringUtils.isBlank(conversId)){
                conversIdKey =  conversId + "-1";
            }else{
                conversIdKey = urls[0] + "-" + urls[1] + "-" + urls[2];
            }


            //先从缓存中读取
            Bitmap bitmap = ImageCache.getInstance(context).getBitmapFromMemory(conversIdKey);
            if(bitmap != null){
                return bitmap;
            }

            //数据库中
            bitmap = ImageCache.getInstance(context).getBitmapFromDisk(conversIdKey);
            if(bitmap != null){
                return bitmap;
            }

            //构造组头像
            Activity activity = (Activity) context;
            if(activity == null || activity.isFinishing() == true)
                return null;

            GroupHeadUtils groupHeadUtils = new GroupHeadUtils((Activity) context);
            bitmap = groupHeadUtils.buildGroupHead(urls[0], urls[1], urls[2],urls[3]);
            // A failed build is returned as null without being cached, so the next bind retries.
            if(bitmap == null) return null;

            //缓存
            ImageCache.getInstance(context).putBitmap(conversIdKey, bitmap);

            return bitmap;
        }

        protected void showHeadBitmap(Bitmap bitmap) {
            // Null shows the default group head.
            if(bitmap != null)
                imageView.setImageBitmap(bitmap);
            else
                imageView.setImageResource(R.drawable.group_head_default_new);
        }
    }

    //通过文件名得到资源id
    public int getResourceId(String fileName,String defType)
    {
        int id = 0;
        String PACKAGE_NAME = inflater.getContext().getPackageName();
        try
        {
            Resources res = inflater.getContext().getPackageManager().getResourcesForApplication(PACKAGE_NAME);
            id = res.getIdentifier(fileName, defType, PACKAGE_NAME);

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return id;
    }

}
