/*
 * Builds a fixed lookup table that tells EventBus, for each listed activity, fragment or other
 * subscriber class, which of its methods handle which event types, so registering those classes
 * needs no reflective scan for subscriber annotations. The static block runs once when the class
 * loads and passes every entry through register, which keys the map by subscriber class; after
 * that, getSubscriberInfo only reads the map. EventBus consults this table only when an instance
 * is added to its builder as an index, and it asks once for each class level of an object being
 * registered. Every entry delivers on the Android main thread, so handlers may touch views but
 * must return quickly.
 */
package com.kp5000.Main;

import com.kp5000.Main.activity.GroupInfoAct;
import com.kp5000.Main.activity.GroupNotiveActivity;
import com.kp5000.Main.activity.GroupNotiveItemInfoActivity;
import com.kp5000.Main.activity.LoadingAct;
import com.kp5000.Main.activity.LockAct;
import com.kp5000.Main.activity.LockHelpRelativeActivity;
import com.kp5000.Main.activity.LoginActNews;
import com.kp5000.Main.activity.PaymentsAct;
import com.kp5000.Main.activity.SearchAllAct;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.activity.chat.ChatGroupAct;
import com.kp5000.Main.activity.chat.ChatSettingAct;
import com.kp5000.Main.activity.chat.DynamicFgm;
import com.kp5000.Main.activity.chat.redpacket.RedPacketPutAct;
import com.kp5000.Main.activity.chat.redpacket.RedPacketPutMoney;
import com.kp5000.Main.activity.me.AccountAndSafetyAct;
import com.kp5000.Main.activity.me.MyAccount;
import com.kp5000.Main.activity.me.MyAccountCastAct;
import com.kp5000.Main.activity.me.SettingAct;
import com.kp5000.Main.activity.me.SettingPasswordAct;
import com.kp5000.Main.activity.me.phone.PhoneDialNewActivity;
import com.kp5000.Main.activity.me.phone.PhoneRechargeNewAct;
import com.kp5000.Main.activity.moneybag.MoneyBagContributionActivity;
import com.kp5000.Main.activity.photo.FamilyPhotoAct2;
import com.kp5000.Main.activity.photo.FamilyPhotoDynamicFgm;
import com.kp5000.Main.activity.photo.FamilyPhotoSelectPicAct;
import com.kp5000.Main.activity.photo.event.FamilyDeletePhotoEvent;
import com.kp5000.Main.activity.photo.event.FamilyPhotoBeanEvent;
import com.kp5000.Main.activity.photo.event.FamilyPhotoUploadSuccessEvent;
import com.kp5000.Main.activity.photo.event.FamilySelectPhotoEvent;
import com.kp5000.Main.activity.photo.myphoto.ChoisePhotoAct;
import com.kp5000.Main.activity.photo.myphoto.FamilyPhotoAllAct;
import com.kp5000.Main.activity.photo.myphoto.MyPhotoAct;
import com.kp5000.Main.activity.photo.myphoto.PhotoDetailAct;
import com.kp5000.Main.activity.photo.myphoto.PhotoListAct;
import com.kp5000.Main.activity.photo.myphoto.VideoDetailAct;
import com.kp5000.Main.activity.post.PostDetailAct;
import com.kp5000.Main.activity.post.PostListFragment;
import com.kp5000.Main.activity.relative.FamilyDynamicAct;
import com.kp5000.Main.activity.relative.FamilyDynamicAct2;
import com.kp5000.Main.activity.relative.worship.SacrificeMainAct;
import com.kp5000.Main.activity.relative.worship.SacrificeMainRemindAct;
import com.kp5000.Main.activity.relative.worship.SacrificePhotoAct;
import com.kp5000.Main.activity.relative.worship.SacrificePhotoEditAct;
import com.kp5000.Main.activity.relative.worship.SacrificeRecordAct;
import com.kp5000.Main.activity.relative.worship.SacrificeSeTupAct;
import com.kp5000.Main.activity.relative.worship.SacrificeSeTupBjAct;
import com.kp5000.Main.activity.relative.worship.SacrificeSeTupMusicAct;
import com.kp5000.Main.activity.topic.TopicAllActivity;
import com.kp5000.Main.activity.topic.TopicDetailsActivity1;
import com.kp5000.Main.activity.topic.TopicMyCollectActivity;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.contact.ContactFragment;
import com.kp5000.Main.aversion3.find.activity.PostsCommentDetailsAct1;
import com.kp5000.Main.aversion3.find.activity.PostsDetailsAct;
import com.kp5000.Main.aversion3.find.eventBean.CardLaudCommentEvent;
import com.kp5000.Main.aversion3.find.eventBean.CardLaudCommentEvent2;
import com.kp5000.Main.aversion3.find.eventBean.TopicEvent;
import com.kp5000.Main.aversion3.find.fragment.FindFragment;
import com.kp5000.Main.aversion3.find.model.FindModel;
import com.kp5000.Main.aversion3.knotification.activity.MessageListAct;
import com.kp5000.Main.aversion3.knotification.activity.SearchAllInfoAct;
import com.kp5000.Main.aversion3.knotification.event.AddSearchRecodEvent;
import com.kp5000.Main.aversion3.knotification.event.NoticeUpdateEvent;
import com.kp5000.Main.aversion3.knotification.fragment.NoticeFgm;
import com.kp5000.Main.aversion3.me.activity.RelativeMaperAct;
import com.kp5000.Main.aversion3.more.activity.FamilyPhoneAct;
import com.kp5000.Main.aversion3.more.fragment.MoreFragment;
import com.kp5000.Main.event.AccountRefreshEvent;
import com.kp5000.Main.event.AgreeWithoutPsdEvent;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.event.ChangeSexEvent;
import com.kp5000.Main.event.ClearDynamicEvent;
import com.kp5000.Main.event.CloseSearchActEvent;
import com.kp5000.Main.event.CloseSettingEvent;
import com.kp5000.Main.event.CommentEvent;
import com.kp5000.Main.event.ConversEvent;
import com.kp5000.Main.event.CouponEvent;
import com.kp5000.Main.event.DegradeEvent;
import com.kp5000.Main.event.DeleteLifeEvent;
import com.kp5000.Main.event.DynamicEvent;
import com.kp5000.Main.event.FileDownSuccessEvent;
import com.kp5000.Main.event.FinishEvent;
import com.kp5000.Main.event.GroupNotiveFinishEvent;
import com.kp5000.Main.event.GroupNotiveRefreshEvent;
import com.kp5000.Main.event.LaudEvent;
import com.kp5000.Main.event.LockEvent;
import com.kp5000.Main.event.LockHelpEvent;
import com.kp5000.Main.event.LoginEvent;
import com.kp5000.Main.event.NewMsgEvent;
import com.kp5000.Main.event.NewYearPacketChangeEvent;
import com.kp5000.Main.event.NoticeEvent;
import com.kp5000.Main.event.PayEvent;
import com.kp5000.Main.event.PaySettingResultEvent;
import com.kp5000.Main.event.PhoneCallEvent;
import com.kp5000.Main.event.PostCommentEvent;
import com.kp5000.Main.event.PostCommentLaudEvent;
import com.kp5000.Main.event.PostLaudEvent;
import com.kp5000.Main.event.PostNewEvent;
import com.kp5000.Main.event.RedpacketDynamicEvent;
import com.kp5000.Main.event.RelativeMapEvent;
import com.kp5000.Main.event.RepMemberEvent;
import com.kp5000.Main.event.SacrificeBgUpdateEvent;
import com.kp5000.Main.event.SacrificeMusicEvent;
import com.kp5000.Main.event.SacrificePhotoEditEvent;
import com.kp5000.Main.event.SetPasswordEvent;
import com.kp5000.Main.event.TopicCommentEvent;
import com.kp5000.Main.event.TopicThemeEvent;
import com.kp5000.Main.event.UpdateContactEvent;
import com.kp5000.Main.event.UpdateFamilyDynamicEvent;
import com.kp5000.Main.event.UpdateRedPonitEvent;
import com.kp5000.Main.event.WithOutPsdEvent;
import com.kp5000.Main.event.WxpayEvent;
import com.kp5000.Main.payment.RechargePay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

//驱动EventBus的对象
public class MyEventBusIndex implements SubscriberInfoIndex {

    //私有静态的存储键值对，以提供EventBus动态监听类的注册信息
    private  static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<Class<?>, SubscriberInfo>();

    static {
        //这儿是用来注册接收者与监听函数

        register(new SimpleSubscriberInfo(ChatAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handEvnet", BaseEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handFamilyPhotoEvent", FamilySelectPhotoEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handNewMsgEvnet", NewMsgEvent.class, ThreadMode.MAIN),
        }));

        // Each entry names the subscriber class, the superclass-check flag that
        // SimpleSubscriberInfo takes (true in every entry), and one SubscriberMethodInfo per
        // handler. EventBus finds each handler by looking up a method declared in that exact class
        // with this name and a single parameter of the given event type. If a handler is renamed,
        // or its parameter type changes, without this string being edited, registering that class
        // fails at runtime. Code shrinking that renames these methods has the same effect.
        // NoticeEvent also goes to GroupNotiveActivity, and ConversEvent also goes to ChatGroupAct
        // and MessageListAct.
        register(new SimpleSubscriberInfo(GroupInfoAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("noticeRefresh", NoticeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("receiverRefresh", ConversEvent.class, ThreadMode.MAIN),
        }));

        // SacrificeBgUpdateEvent is listed here and in SacrificeSeTupBjAct, SacrificePhotoAct,
        // SacrificeMainRemindAct, SacrificeRecordAct, SacrificeSeTupMusicAct, SacrificeMainAct and
        // SacrificeSeTupAct, so one post reaches each of those that is registered at that moment.
        // SacrificeMusicEvent reaches the same set except SacrificeSeTupMusicAct and
        // SacrificeMainAct.
        register(new SimpleSubscriberInfo(SacrificePhotoEditAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handBgUpdateEvent", SacrificeBgUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handMusicEvent", SacrificeMusicEvent.class, ThreadMode.MAIN),
        }));

        // The string is the handler's declared method name, not the event it handles. Here
        // sendRedpacketSuccessEvent receives CloseSearchActEvent. Other classes reuse that name
        // for different event types, which works because each lookup happens within one class.
        register(new SimpleSubscriberInfo(SearchAllAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("sendRedpacketSuccessEvent", CloseSearchActEvent.class, ThreadMode.MAIN),
        }));

        // CloseSettingEvent has no other subscriber in this index, so only a registered
        // ChatSettingAct reacts to it.
        register(new SimpleSubscriberInfo(ChatSettingAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handDownEvent", CloseSettingEvent.class, ThreadMode.MAIN),
        }));

        // The second and third names are method names that match their event class names.
        // FamilyPhotoBeanEvent reaches six photo screens. The upload event reaches five of them,
        // all but FamilyPhotoAllAct. The delete event reaches four, all but FamilyPhotoAllAct and
        // ChoisePhotoAct.
        register(new SimpleSubscriberInfo(FamilyPhotoAct2.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("updateFamilyPhoto", FamilyPhotoBeanEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("FamilyPhotoUploadSuccessEvent", FamilyPhotoUploadSuccessEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("FamilyDeletePhotoEvent", FamilyDeletePhotoEvent.class, ThreadMode.MAIN),
        }));

        // No FamilyDeletePhotoEvent handler is listed here, so deletions posted on the bus are not
        // delivered to this screen.
        register(new SimpleSubscriberInfo(ChoisePhotoAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("sendRedpacketSuccessEvent", FamilyPhotoBeanEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("FamilyPhotoUploadSuccessEvent", FamilyPhotoUploadSuccessEvent.class, ThreadMode.MAIN),
        }));

        // AgreeWithoutPsdEvent, PaySettingResultEvent and FinishEvent each have this class as
        // their only indexed subscriber. AgreeWithoutPsdEvent is a different type from the
        // WithOutPsdEvent handled by MyAccountCastAct and PaymentsAct.
        register(new SimpleSubscriberInfo(AccountAndSafetyAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("agreeWithOutPsdEvent", AgreeWithoutPsdEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("updataPaySettingLine", PaySettingResultEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("isFinish", FinishEvent.class, ThreadMode.MAIN),
        }));

        // Two distinct event types are registered, so a CardLaudCommentEvent2 post does not
        // trigger the CardLaudCommentEvent handler, and the reverse holds too. The latter type is
        // also delivered to FindFragment and PostsDetailsAct.
        register(new SimpleSubscriberInfo(PostsCommentDetailsAct1.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("CardLaudCommentEvent2", CardLaudCommentEvent2.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("CardLaudCommentEvent", CardLaudCommentEvent.class, ThreadMode.MAIN),
        }));

        // PayEvent is handled by paySucceed here and in RedPacketPutAct, PhoneRechargeNewAct,
        // SacrificeMainAct and RedPacketPutMoney, and by handPayEvent in WebAct. Each of these
        // that is registered receives the same posted instance.
        register(new SimpleSubscriberInfo(MoneyBagContributionActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("paySucceed", PayEvent.class, ThreadMode.MAIN),
        }));

        // GroupNotiveRefreshEvent is indexed only for this class, while NoticeEvent is shared with
        // GroupInfoAct through a method of the same name.
        register(new SimpleSubscriberInfo(GroupNotiveActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("noticeRefresh", NoticeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("refresh", GroupNotiveRefreshEvent.class, ThreadMode.MAIN),
        }));

        // The order of entries inside the array does not decide routing, because dispatch matches
        // on the event type, so listing music before background here behaves the same as the
        // reverse order elsewhere.
        register(new SimpleSubscriberInfo(SacrificeSeTupBjAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handMusicEvent", SacrificeMusicEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handBgUpdateEvent", SacrificeBgUpdateEvent.class, ThreadMode.MAIN),
        }));

        // DynamicEvent has this fragment as its only indexed subscriber. The name handDownEvent
        // appears in several classes, each time bound to a different event type.
        register(new SimpleSubscriberInfo(DynamicFgm.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handDownEvent", DynamicEvent.class, ThreadMode.MAIN),
        }));

        // A FindModel object posted directly counts as an event and reaches both this fragment and
        // WebAct. BaseEvent is subscribed by many classes in this index. Under EventBus's default
        // event inheritance, any posted subclass of BaseEvent also reaches every one of those
        // handlers. TopicEvent is indexed only here. TopicThemeEvent also reaches
        // TopicMyCollectActivity and TopicAllActivity.
        register(new SimpleSubscriberInfo(FindFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("CardLaudCommentEvent", CardLaudCommentEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handNewFindEvent", FindModel.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handShareEvent", BaseEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handTopicCollectEvent", TopicThemeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handTopicEvent", TopicEvent.class, ThreadMode.MAIN),
        }));



        // Only FamilyPhotoBeanEvent is listed, so upload and delete events posted for the other
        // photo screens do not reach this class.
        register(new SimpleSubscriberInfo(FamilyPhotoAllAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("updateFamilyPhoto", FamilyPhotoBeanEvent.class, ThreadMode.MAIN),
        }));


        // AllFgmIsRefreshEvent reaches this class through update and reaches ContactFragment
        // through updateContact.
        register(new SimpleSubscriberInfo(FamilyPhoneAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("update", AllFgmIsRefreshEvent.class, ThreadMode.MAIN),
        }));

        // ConversEvent is handled here by dialogIsCancel, and by differently named methods in
        // GroupInfoAct and MessageListAct.
        register(new SimpleSubscriberInfo(ChatGroupAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("dialogIsCancel", ConversEvent.class, ThreadMode.MAIN),
        }));

        // refreshTheme takes TopicThemeEvent here, while PhoneDialNewActivity binds the same name
        // to PhoneCallEvent. Each class must declare the parameter type listed in its own entry.
        register(new SimpleSubscriberInfo(TopicMyCollectActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("refreshTheme", TopicThemeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handShareEvent", BaseEvent.class, ThreadMode.MAIN),
        }));

        // WithOutPsdEvent is shared with PaymentsAct under the same method name. handEvent here
        // differs in spelling from ChatAct's handEvnet, and each string must match its own class
        // exactly.
        register(new SimpleSubscriberInfo(MyAccountCastAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handEvent", BaseEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("withOutPsdEvent", WithOutPsdEvent.class, ThreadMode.MAIN),
        }));

        // isFinish here takes GroupNotiveFinishEvent, unlike AccountAndSafetyAct's isFinish, which
        // takes FinishEvent. Only this class receives the group notice finish event.
        register(new SimpleSubscriberInfo(GroupNotiveItemInfoActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("isFinish", GroupNotiveFinishEvent.class, ThreadMode.MAIN),
        }));

        // This is the second subscriber of AllFgmIsRefreshEvent; one post refreshes both this
        // fragment and FamilyPhoneAct when both are registered.
        register(new SimpleSubscriberInfo(ContactFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("updateContact", AllFgmIsRefreshEvent.class, ThreadMode.MAIN),
        }));

        // LockHelpEvent has this activity as its only indexed subscriber.
        register(new SimpleSubscriberInfo(LockHelpRelativeActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("setFragment", LockHelpEvent.class, ThreadMode.MAIN),
        }));


        // SacrificePhotoEditEvent is indexed only for this class. The other two handlers follow
        // the background and music pattern shared by the sacrifice screens.
        register(new SimpleSubscriberInfo(SacrificePhotoAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handBgUpdateEvent", SacrificeBgUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("photoEditEvent", SacrificePhotoEditEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handMusicEvent", SacrificeMusicEvent.class, ThreadMode.MAIN),
        }));

        // FileDownSuccessEvent reaches this class and MainTabActivity, each through a method named
        // handDownEvent.
        register(new SimpleSubscriberInfo(LoadingAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handDownEvent", FileDownSuccessEvent.class, ThreadMode.MAIN),
        }));

        // LockEvent has no other indexed subscriber.
        register(new SimpleSubscriberInfo(LockAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("sendFinish", LockEvent.class, ThreadMode.MAIN),
        }));

        // The method named sendRedpacketSuccessEvent here receives UpdateFamilyDynamicEvent, which
        // no other class in this index subscribes to.
        register(new SimpleSubscriberInfo(FamilyDynamicAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("sendRedpacketSuccessEvent", UpdateFamilyDynamicEvent.class, ThreadMode.MAIN),
        }));

        // The two isHide entries are overloads: the method lookup uses both the name and the
        // parameter type, so each must exist as its own declared method. CouponEvent is also
        // handled by SettingAct and MainTabActivity.
        register(new SimpleSubscriberInfo(MoreFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("isHide", BaseEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("isHide", CouponEvent.class, ThreadMode.MAIN),
        }));

        // WxpayEvent reaches this class and RechargePay under the same method name.
        register(new SimpleSubscriberInfo(PaymentsAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("wxpayEvent", WxpayEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("withOutPsdEvent", WithOutPsdEvent.class, ThreadMode.MAIN),
        }));

        // PhoneCallEvent is handled only here, by a method named refreshTheme.
        register(new SimpleSubscriberInfo(PhoneDialNewActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("refreshTheme", PhoneCallEvent.class, ThreadMode.MAIN),
        }));


        // ClearDynamicEvent is handled by needFresh here and in NoticeFgm.
        register(new SimpleSubscriberInfo(FamilyPhotoDynamicFgm.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("needFresh", ClearDynamicEvent.class, ThreadMode.MAIN),
        }));

        // This is the third subscriber of ConversEvent, alongside GroupInfoAct and ChatGroupAct.
        register(new SimpleSubscriberInfo(MessageListAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("conversRefresh", ConversEvent.class, ThreadMode.MAIN),
        }));

        // This class is one of the PayEvent subscribers listed in the PayEvent comment above.
        register(new SimpleSubscriberInfo(RedPacketPutAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("paySucceed", PayEvent.class, ThreadMode.MAIN),
        }));

        // The event type is the raw ArrayList class. Because generic element types are erased, any
        // ArrayList posted on the bus reaches updateSelectPhoto, whatever it contains, and so does
        // any ArrayList subclass under default event inheritance.
        register(new SimpleSubscriberInfo(FamilyPhotoSelectPicAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("updateSelectPhoto", ArrayList.class, ThreadMode.MAIN),
        }));

        // The handlers split two event types: FindModel is shared with FindFragment, and PayEvent
        // is shared with the paySucceed subscribers.
        register(new SimpleSubscriberInfo(WebAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handNewFindEvent", FindModel.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handPayEvent", PayEvent.class, ThreadMode.MAIN),
        }));

        // handleRedpacketDynamic is overloaded for RedpacketDynamicEvent and ChangeSexEvent, so
        // both methods must be declared with those parameter types. UpdateRedPonitEvent is shared
        // with FamilyDynamicAct2. The other four event types are indexed only here.
        register(new SimpleSubscriberInfo(RelativeMaperAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handDownEvent", RelativeMapEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handUpdateContactEvent", UpdateContactEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleRedpacketDynamic", RedpacketDynamicEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleRedpacketDynamic", ChangeSexEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleRepMember", RepMemberEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("updateRedPonitEvent", UpdateRedPonitEvent.class, ThreadMode.MAIN),
        }));

        // This screen is another paySucceed subscriber of PayEvent.
        register(new SimpleSubscriberInfo(PhoneRechargeNewAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("paySucceed", PayEvent.class, ThreadMode.MAIN),
        }));

        // This class receives BaseEvent for sharing and receives CardLaudCommentEvent, which is
        // also delivered to FindFragment and PostsCommentDetailsAct1.
        register(new SimpleSubscriberInfo(PostsDetailsAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handShareEvent", BaseEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("CardLaudCommentEvent", CardLaudCommentEvent.class, ThreadMode.MAIN),
        }));

        // AddSearchRecodEvent is indexed only for this class, and the type name must keep its
        // spelling as written.
        register(new SimpleSubscriberInfo(SearchAllInfoAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("needRefresh", AddSearchRecodEvent.class, ThreadMode.MAIN),
        }));


        // This screen follows the same background and music pair as most sacrifice screens.
        register(new SimpleSubscriberInfo(SacrificeMainRemindAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handBgUpdateEvent", SacrificeBgUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handMusicEvent", SacrificeMusicEvent.class, ThreadMode.MAIN),
        }));

        // PostCommentEvent is shared with PostListFragment, whose handler is spelled
        // handCommentEvnet. PostCommentLaudEvent is indexed only here.
        register(new SimpleSubscriberInfo(PostDetailAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handCommentEvent", PostCommentEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handCommentLaudEvent", PostCommentLaudEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handShareEvent", BaseEvent.class, ThreadMode.MAIN),
        }));

        // This is the only handler listed for SettingAct, one of three CouponEvent subscribers.
        register(new SimpleSubscriberInfo(SettingAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("isHide", CouponEvent.class, ThreadMode.MAIN),
        }));

        // UpdateRedPonitEvent is shared with RelativeMaperAct.
        register(new SimpleSubscriberInfo(FamilyDynamicAct2.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("updateRedPonitEvent", UpdateRedPonitEvent.class, ThreadMode.MAIN),
        }));

        // The index is keyed by any subscriber class, not only screens. RechargePay, from the
        // payment package, is looked up the same way when it registers.
        register(new SimpleSubscriberInfo(RechargePay.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("wxpayEvent", WxpayEvent.class, ThreadMode.MAIN),
        }));

        // The method names here match those in PhotoListAct and MyPhotoAct, but each class must
        // declare its own methods, because the lookup only finds methods declared in the named
        // class.
        register(new SimpleSubscriberInfo(PhotoDetailAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("sendRedpacketSuccessEvent", FamilyPhotoBeanEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("FamilyDeletePhotoEvent", FamilyDeletePhotoEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("FamilyPhotoUploadSuccessEvent", FamilyPhotoUploadSuccessEvent.class, ThreadMode.MAIN),
        }));

        // NoticeUpdateEvent reaches this fragment through isHide and reaches MainTabActivity
        // through updateNotice.
        register(new SimpleSubscriberInfo(NoticeFgm.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("isHide", NoticeUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("needFresh", ClearDynamicEvent.class, ThreadMode.MAIN),
        }));

        // SetPasswordEvent is indexed only for this class.
        register(new SimpleSubscriberInfo(SettingPasswordAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("getFinish", SetPasswordEvent.class, ThreadMode.MAIN),
        }));


        // LoginEvent is indexed only for this class.
        register(new SimpleSubscriberInfo(LoginActNews.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("setFinish", LoginEvent.class, ThreadMode.MAIN),
        }));

        // This screen follows the same background and music pair as the other sacrifice screens.
        register(new SimpleSubscriberInfo(SacrificeRecordAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handBgUpdateEvent", SacrificeBgUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handMusicEvent", SacrificeMusicEvent.class, ThreadMode.MAIN),
        }));


        // TopicCommentEvent is indexed only here, and the method name must match
        // updateCommenPosition as spelled.
        register(new SimpleSubscriberInfo(TopicDetailsActivity1.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("updateCommenPosition", TopicCommentEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handShareEvent", BaseEvent.class, ThreadMode.MAIN),
        }));

        // This screen handles the same three photo events as FamilyPhotoAct2, but its bean handler
        // is named differently.
        register(new SimpleSubscriberInfo(PhotoListAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("sendRedpacketSuccessEvent", FamilyPhotoBeanEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("FamilyPhotoUploadSuccessEvent", FamilyPhotoUploadSuccessEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("FamilyDeletePhotoEvent", FamilyDeletePhotoEvent.class, ThreadMode.MAIN),
        }));

        // Only the background event is listed, so SacrificeMusicEvent posts do not reach this
        // class.
        register(new SimpleSubscriberInfo(SacrificeSeTupMusicAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handBgUpdateEvent", SacrificeBgUpdateEvent.class, ThreadMode.MAIN),
        }));

        // PostLaudEvent and PostNewEvent are indexed only for this fragment.
        register(new SimpleSubscriberInfo(PostListFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handLaudEvent", PostLaudEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handPostNewEvent", PostNewEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handCommentEvnet", PostCommentEvent.class, ThreadMode.MAIN),
        }));

        // This is the only sacrifice screen that also handles PayEvent, and it has no music
        // handler.
        register(new SimpleSubscriberInfo(SacrificeMainAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handBgUpdateEvent", SacrificeBgUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("paySucceed", PayEvent.class, ThreadMode.MAIN),
        }));

        // This class has the same two handlers as TopicMyCollectActivity.
        register(new SimpleSubscriberInfo(TopicAllActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("refreshTheme", TopicThemeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handShareEvent", BaseEvent.class, ThreadMode.MAIN),
        }));


        // This screen handles the standard pair of sacrifice background and music events.
        register(new SimpleSubscriberInfo(SacrificeSeTupAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handBgUpdateEvent", SacrificeBgUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handMusicEvent", SacrificeMusicEvent.class, ThreadMode.MAIN),
        }));

        // This is the last of the paySucceed subscribers to PayEvent.
        register(new SimpleSubscriberInfo(RedPacketPutMoney.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("paySucceed", PayEvent.class, ThreadMode.MAIN),
        }));


        // AccountRefreshEvent is indexed only for this class.
        register(new SimpleSubscriberInfo(MyAccount.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("refresh", AccountRefreshEvent.class, ThreadMode.MAIN),
        }));

        // This class has a single BaseEvent handler, so it receives every posted BaseEvent, along
        // with any subclass under default event inheritance.
        register(new SimpleSubscriberInfo(VideoDetailAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handShareEvent", BaseEvent.class, ThreadMode.MAIN),
        }));

        // handDownEvent is overloaded for FileDownSuccessEvent and BaseEvent. Both overloads must
        // be declared in this class with exactly these parameter types.
        register(new SimpleSubscriberInfo(MainTabActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handDownEvent", FileDownSuccessEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("isHide", CouponEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("updateNotice", NoticeUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handDownEvent", BaseEvent.class, ThreadMode.MAIN),
        }));


        // refreshUpload adds a BaseEvent handler to the three photo events shared with
        // PhotoListAct and PhotoDetailAct.
        register(new SimpleSubscriberInfo(MyPhotoAct.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("sendRedpacketSuccessEvent", FamilyPhotoBeanEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("FamilyPhotoUploadSuccessEvent", FamilyPhotoUploadSuccessEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("FamilyDeletePhotoEvent", FamilyDeletePhotoEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("refreshUpload", BaseEvent.class, ThreadMode.MAIN),
        }));

    }
    //收录完整信息，仍是使用clazz作为key，萃取SubscriberInfo
    private static void register(SubscriberInfo info) {
        // put replaces any earlier value under the same key, so registering a class twice keeps
        // only the later method list. Writes happen only inside the static initializer, which the
        // JVM finishes before the class can be used elsewhere, so later calls only read the map.
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }
    //在Index类实现getSubscriberInfo方法，因此各类的动态协助者均集中在这儿
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> clazz) {
        // The lookup matches the exact runtime class. A subclass of a listed class finds no entry
        // at its own level, and EventBus asks again as it walks up to the parent.
        SubscriberInfo info = subscriberInfoMap.get(clazz);
        // Both branches return the result of the lookup.
        if (info != null) {   //只要是index域中出现的监听者，皆会返回监听者的订阅信息。
            return info;
        } else {
            // Null tells EventBus this index has nothing for the class. EventBus then tries any
            // other index, and if none has an entry, it falls back to scanning that class for
            // annotated subscriber methods by reflection.
            return null;
        }
    }
}
