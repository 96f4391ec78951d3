/*
 * Binds one life-feed entry into a RecyclerView row: the author's round avatar, name and formatted
 * time, a text body, an optional collapse toggle and a grid of image thumbnails. bind builds the
 * body as one SpannableStringBuilder in three passes: a colored @-mention prefix, then the parsed
 * message with emoji drawn as image spans, then link spans found over the whole text. Every click
 * is forwarded to the ILifeDripCallback given through setCallback, which stays null until then, so
 * each listener checks it first. The drip's contentMark field keeps the collapsed or expanded
 * state across rebinds, and the toggle changes it and asks the adapter to redraw the row.
 */
package com.kp5000.Main.adapter.circle.viewholder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.circle.WriteAbitAct;
import com.kp5000.Main.adapter.circle.ILifeDripCallback;
import com.kp5000.Main.photoselector.util.BitmapUtils;
import com.kp5000.Main.retrofit.result.LifeDripListResult;
import com.kp5000.Main.utils.ChatMsgUtils;
import com.kp5000.Main.utils.ImageUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.URLCheckUtils;
import com.kp5000.Main.view.CanDoBlankGridView;
import com.kp5000.Main.view.LinkMovementClickMethod;
import com.tencent.open.utils.Global;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LifeContentViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private ILifeDripCallback callback;

    private CanDoBlankGridView imageGrid;
    private ImageView headImage;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;
    private TextView moreView;
    /**
     * Used only as the pixel width and height of emoji bitmaps in the content text, computed once
     * from 23dp.
     */
    private int avatarSize;

    public LifeContentViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        imageGrid = (CanDoBlankGridView) itemView.findViewById(R.id.gv_life_img);
        contentView = (TextView) itemView.findViewById(R.id.tv_life_content);
        headImage = (ImageView) itemView.findViewById(R.id.iv_head_head);
        nameView = (TextView) itemView.findViewById(R.id.tv_head_name);
        timeView = (TextView) itemView.findViewById(R.id.tv_head_time);
        moreView = (TextView) itemView.findViewById(R.id.tv_life_content_more);
        avatarSize = SysUtil.dip2px(this.activity, 23);
    }

    /**
     * isMore true skips the line estimate, leaving the toggle and max lines as the previous bind
     * left them; position is captured for notifyItemChanged when the toggle is tapped.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bind(final RecyclerView.Adapter adapter, boolean isMore, final LifeDripListResult.LifeDrip drip, final int position) {
        nameView.setText(drip.pbMbName);

        // Loads the avatar cropped to a circle, with the default user drawable shown while loading
        // and on failure.
        com.bumptech.glide.Glide.with(activity).load(drip.pbMbUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.app_user).error(R.drawable.app_user).transform(new CropCircleTransformation()).into(headImage);

        timeView.setText(DateUtils.formatStringDate(drip.rdTime));
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback!=null) {
                    callback.onUserClick(drip.pbMbId);
                }
            }
        });
        List<LifeDripListResult.DtMember> dtMbList = drip.dtMbList;

        // The body is shown when there is non-blank text or at least one mentioned member; a drip
        // with only mentions still gets the mention prefix.
        if (!StringUtils.isBlank(drip.content) || (dtMbList != null && dtMbList.size() != 0)) {
            contentView.setVisibility(View.VISIBLE);
            // Reached also when content is blank but members exist, so a null content is treated
            // as empty here.
            if (drip.content == null) drip.content = "";
            // Turns literal backslash sequences into real characters and writes the result back
            // into drip, so later binds of the same drip work on the converted text.
            drip.content = drip.content.replace("\\n", "\n");
            drip.content = drip.content.replace("\\\"", "\"");
            drip.content = drip.content.replace("\\u00A0", " ");
            drip.content = drip.content.replace("\\t", "\t");
            drip.content = drip.content.replace("\\r", "\r");
            StringBuffer aitStr = new StringBuffer();
            List<WriteAbitAct.ColorItem> colors = new ArrayList<>();
            if (dtMbList != null && dtMbList.size() > 0) {
                LifeDripListResult.DtMember dtMember;
                for (int i = 0; i < dtMbList.size(); i++) {
                    dtMember = dtMbList.get(i);
                    WriteAbitAct.ColorItem item = new WriteAbitAct.ColorItem();
                    // Offsets point past the '@' and the space. Example with calls "ab" then
                    // "xyz": first item start 1, end 3, nameStart 4; after "@ab Ann," (length 8)
                    // the second item starts at 9.
                    item.start = aitStr.length() + 1;
                    item.end = item.start + dtMember.mbCall.length();
                    item.nameStart = item.end + 1;
                    item.nameEnd = item.nameStart + dtMember.mbName.length();
                    // Only the exact value "male" selects the male color; any other value gets the
                    // other color.
                    item.male = dtMember.sex.equals("male");
                    colors.add(item);
                    aitStr.append("@").append(dtMember.mbCall).append(" ").append(dtMember.mbName);
                    if (i != dtMbList.size() - 1)
                        aitStr.append(",");
                }
                // The trailing space keeps the mention list apart from the body text appended
                // after it.
                aitStr.append(" ");
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(aitStr.toString());
            // The call is colored by sex and the name with a third color; the '@', spaces and
            // commas keep the default color.
            if (colors.size() > 0) {
                for (WriteAbitAct.ColorItem color : colors) {
                    if (color.male) {
                        ssb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.birthday_man1)), color.start, color.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ssb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.birthday_num2)), color.start, color.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    ssb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.versionnumbercolor)), color.nameStart, color.nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Each node is either plain text or a face name; the nodes are appended in order after
            // the mention prefix.
            List<ChatMsgUtils.MsgNode> nodes = ChatMsgUtils.parseMessage(drip.content);
            for (ChatMsgUtils.MsgNode node : nodes) {
                if (StringUtils.isBlank(node.face)) {
                    ssb.append(node.text);
                } else {
                    // The face name is looked up as a drawable resource; 0 means no such drawable,
                    // and the name is then shown in brackets.
                    int drawId = getResourceId(node.face, "drawable");
                    if (drawId != 0) {
                        String key = "emoji:" + node.face;
                        // Emoji bitmaps are shared through a cache keyed by "emoji:" plus the face
                        // name and size; on a miss the drawable is decoded, resized and stored.
                        Bitmap bitmap = BitmapUtils.getCachedBitmap(key, avatarSize, avatarSize);
                        if (bitmap == null) {
                            bitmap = ImageUtils.decodeResource(activity, drawId);
                            if (bitmap != null) {
                                bitmap = ImageUtils.resizeBitmap(bitmap, avatarSize, avatarSize);
                                BitmapUtils.cacheBitmap(key, avatarSize, avatarSize, bitmap);
                            }
                        }
                        if (bitmap != null) {
                            ImageSpan span = new ImageSpan(activity, bitmap);
                            // The face name stays as the underlying text under the image span, so
                            // link offsets and the line estimate below count it as text.
                            SpannableString ss = new SpannableString(node.face);
                            ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.append(ss);
                        } else {
                            ssb.append("[" + node.face + "]");
                        }
                    } else {
                        ssb.append("[" + node.face + "]");
                    }
                }
            }

            // Links are searched in the full text, mention prefix included, so their offsets line
            // up with ssb.
            List<URLCheckUtils.URLItem> list = URLCheckUtils.findUrls(ssb.toString());
            for (URLCheckUtils.URLItem item : list) {
                ssb.setSpan(new MyClickableSpan(item.url), item.start, item.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Without links a tap on the text opens the drip; with links the view's own listener
            // is cleared and clicks are left to the spans through the movement method set below.
            if (list.size() <= 0) {
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (activity == null)
                            return;
                        if (callback != null) {
                            callback.onDripClick(drip);
                        }
                    }
                });
            } else {
                contentView.setOnClickListener(null);
            }
            contentView.setText(ssb);
            contentView.setMovementMethod(LinkMovementClickMethod.getInstance());

            // Estimates lines by splitting on newlines and giving each segment its measured width
            // divided by the available width, plus one. Example: if 75dp is 225px on a 1080px
            // screen, width is 855, and a 2000px segment counts (int)(2.34 + 1) = 3 lines.
            if (!isMore) {
                // Estimate the number of displayed lines to decide whether the text gets collapsed
                int num = 0;
                String[] txtS = ssb.toString().split("\n");
                TextPaint paint = contentView.getPaint();
                int test = SysUtil.dip2px(activity, 75);
                int screenWidth = SysUtil.getScreenWidth(activity);
                int width = screenWidth - test;
                for (int i = 0; i < txtS.length; i++) {
                    float txtWidth = paint.measureText(txtS[i]);
                    int num1 = (int) (txtWidth / width + 1);
                    num += num1;
                }
                // contentMark 0 means not yet decided and becomes 2 (collapsed); 2 shows three
                // lines, 3 shows all; any other value leaves the label and max lines unchanged.
                if (num > 3) {
                    switch (drip.contentMark) {
                        case 0:
                            drip.contentMark = 2;
                            moreView.setText("展开全文");
                            contentView.setMaxLines(3);
                            break;
                        case 2:
                            moreView.setText("展开全文");
                            contentView.setMaxLines(3);
                            break;
                        case 3:
                            moreView.setText("收起全文");
                            contentView.setMaxLines(Integer.MAX_VALUE);
                            break;
                    }
                    moreView.setVisibility(View.VISIBLE);
                    // Tapping switches between 2 and 3 and rebinds the row, where the switch above
                    // applies the new max lines.
                    moreView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (drip.contentMark == 2) {
                                drip.contentMark = 3;
                            } else if (drip.contentMark == 3) {
                                drip.contentMark = 2;
                            }
                            adapter.notifyItemChanged(position);
                        }
                    });
                } else {
                    // Text that fits in three lines is marked 1 and gets no toggle.
                    drip.contentMark = 1;
                    moreView.setVisibility(View.GONE);
                }


            }
        } else {
            // No text and no mentions: the body and toggle are hidden and old text is cleared so a
            // recycled row shows nothing stale.
            contentView.setVisibility(View.GONE);
            contentView.setText("");
            moreView.setVisibility(View.GONE);
        }

        List<String> imgs = drip.sourcesList;
        if (imgs != null && imgs.size() > 0) {
            imageGrid.setVisibility(View.VISIBLE);
            // A new image adapter is set on every bind, so cells always match this drip's list.
            imageGrid.setNumColumns(getColumnCount(imgs.size()));
            MyImgAdapter adapter2 = new MyImgAdapter(imgs);
            imageGrid.setAdapter(adapter2);
        } else {
            imageGrid.setVisibility(View.GONE);
        }
        imageGrid.setOnTouchInvalidPositionListener(new CanDoBlankGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                return false;
            }
        });
        // A tap anywhere else on the row also opens the drip.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback!=null) {
                    callback.onDripClick(drip);
                }
            }
        });
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback!=null) {
                    callback.onUserClick(drip.pbMbId);
                }
            }
        });
    }

    /**
     * One, two or four images use two columns (four becomes a 2x2 block); every other count uses
     * three, so five images fill two rows of three with one blank.
     */
    private int getColumnCount(int totalCount) {
        switch (totalCount) {
            case 1:
            case 2:
            case 4:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * Draws a link without underline in a fixed color and opens it in WebAct, passing the address
     * as the "url" extra.
     */
    class MyClickableSpan extends ClickableSpan {

        private String url;

        public MyClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(activity.getResources().getColor(R.color.path_method));
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(activity, WebAct.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    /**
     * Resolves a resource by name in the package given by Global.getPackageName(); returns 0 when
     * the name is unknown or the package lookup throws.
     */
    private int getResourceId(String name, String type) {
        int resId = 0;
        String packageName;
        packageName = Global.getPackageName();
        try {
            resId = activity.getPackageManager().getResourcesForApplication(packageName).getIdentifier(name, type, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resId;
    }

    public void setCallback(ILifeDripCallback callback) {
        this.callback = callback;
    }

    /**
     * Feeds the image grid one cell per URL; the column count is fixed at construction and used to
     * size every cell.
     */
    class MyImgAdapter extends BaseAdapter {

        private List<String> sources;
        private int columns;

        @Override
        public Object getItem(int position) {
            return getUrl(position);
        }

        public MyImgAdapter(List<String> sources) {
            this.sources = sources;
            this.columns = LifeContentViewHolder.this.getColumnCount(this.sources.size());
        }

        @Override
        public int getCount() {
            return sources == null ? 0 : sources.size();
        }

        public String getUrl(int position) {
            return sources.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A resize-to-fit 300x300 at quality 90 query is appended with '?', so stored URLs are
            // expected to have no query of their own.
            final String url = getUrl(position) + "?x-oss-process=image/resize,m_lfit,h_300,w_300/quality,Q_90";
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.img_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.iv_life_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            // Cell height is the screen width less 70dp, divided by the columns. Example: 1080px
            // and 210px margin with three columns gives 290px.
            params.height = (SysUtil.getScreenWidth(LifeContentViewHolder.this.activity) - SysUtil.dip2px(LifeContentViewHolder.this.activity, 70)) / columns;
            // A SimpleTarget is not tied to the ImageView, so the cell's previous request is
            // cleared before a new one starts.
            if (holder.target != null) Glide.with(LifeContentViewHolder.this.activity).clear(holder.target);
            // The returned target is kept in the cell holder so the next bind of this recycled
            // cell can clear it; the callbacks show a loading image, then the bitmap or a failure
            // image.
            holder.target = Glide.with(LifeContentViewHolder.this.activity).asBitmap()
                    .load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    holder.image.setImageResource(R.drawable.ic_picture_loading);
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                    holder.image.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    holder.image.setImageResource(R.drawable.ic_picture_loadfailed);
                }
            });

            // Passes the tapped index together with the full list, so the callback can show all
            // images starting at that one.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onImagesClick(position, sources);
                    }
                }
            });
            return convertView;
        }

        /**
         * Stored as the cell view's tag and reused when the grid hands back a recycled view.
         */
        class ViewHolder {
            public ImageView image;
            public SimpleTarget<Bitmap> target;
        }
    }
}
