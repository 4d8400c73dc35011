/*
 * Builds the user's "my" page as a row list in a ContainerView. The first group holds a profile
 * row and the second holds the feature rows, each tagged with a RowActionEnum. ContainerView
 * reports clicks through onRowClick with that enum. onRowClick opens the matching activity,
 * finishes the host activity for logout, or dials the customer-service number from a string
 * resource. On API 23 and later, dialing first needs the CALL_PHONE runtime permission, and the
 * grant is handled in onRequestPermissionsResult. setTitleImg loads the user's avatar, and
 * onResume/onPause report page start and end to analytics.
 */
package com.ellalin.xutianyi.view.frmagent;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseFragment;
import com.ellalin.xutianyi.constants.Constants;
import com.ellalin.xutianyi.model.bean.MessageInfo;
import com.ellalin.xutianyi.utils.DateUtil;
import com.ellalin.xutianyi.utils.SendTextMessage;
import com.ellalin.xutianyi.utils.ToastUtil;
import com.ellalin.xutianyi.view.activity.AddressTaskActivity;
import com.ellalin.xutianyi.view.activity.ChangePasswordActivity;
import com.ellalin.xutianyi.view.activity.MessageCenterActivity;
import com.ellalin.xutianyi.view.activity.MyCouponsActivity;
import com.ellalin.xutianyi.view.activity.MyProfileActivity;
import com.ellalin.xutianyi.view.activity.MyBalanceActivity;
import com.ellalin.xutianyi.view.activity.SystemSettingsActivity;
import com.bravarel.widget_row.ContainerView;
import com.bravarel.widget_row.Descriptor.DetailRowDescriptor;
import com.bravarel.widget_row.Descriptor.GroupViewDescriptor;
import com.bravarel.widget_row.Descriptor.NormalRowDescriptor;
import com.bravarel.widget_row.Descriptor.ProfileCircularRowDescriptor;
import com.bravarel.widget_row.Descriptor.RowActionEnum;
import com.bravarel.widget_row.base.BaseRowDescriptor;
import com.bravarel.widget_row.base.OnRowClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

public class MyFragment extends BaseFragment implements OnRowClickListener {


    private ContainerView mContainerView;
    private ArrayList<GroupViewDescriptor> groupViewDescriptors;
    private Context mContext;
    private String tag = "MyFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout parameters from the XML are
        // not applied.
        return inflater.inflate(R.layout.fragment_my, null);
    }

    @Override
    protected void initViews() {
        mContainerView = (ContainerView) findViewById(R.id.mContainerView);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        mContext = getActivity();
        groupViewDescriptors = new ArrayList<>();
        ArrayList<BaseRowDescriptor> descriptors = new ArrayList<>();
        // Needs MyApplication.getUserInfo() to return a user when the page is built. The profile
        // row shares the 我的资料 action with the row below, so both open MyProfileActivity.
        descriptors.add(new ProfileCircularRowDescriptor(R.mipmap.bg,R.mipmap.user, MyApplication.getUserInfo().getName(), RowActionEnum.我的资料));
        groupViewDescriptors.add(new GroupViewDescriptor(descriptors));

        ArrayList<BaseRowDescriptor> descriptors1 = new ArrayList<>();
        descriptors1.add(new NormalRowDescriptor(R.mipmap.xxzx, "消息中心", RowActionEnum.消息中心));
        descriptors1.add(new NormalRowDescriptor(R.mipmap.wdzl, "我的资料", RowActionEnum.我的资料));
        descriptors1.add(new NormalRowDescriptor(R.mipmap.dingwei, "管理地址", RowActionEnum.管理地址));
        descriptors1.add(new NormalRowDescriptor(R.mipmap.xgmm, "修改密码", RowActionEnum.修改密码));
        descriptors1.add(new NormalRowDescriptor(R.mipmap.sf, "我的钱包", RowActionEnum.我的钱包));
        descriptors1.add(new NormalRowDescriptor(R.mipmap.yhq, "我的优惠卷", RowActionEnum.我的优惠卷));
        descriptors1.add(new NormalRowDescriptor(R.mipmap.gy, "系统设置", RowActionEnum.系统设置));
        // Shows the same string resource that callPhone dials, so changing the number in one place
        // updates both.
        descriptors1.add(new DetailRowDescriptor(R.mipmap.kf, "客服热线", getResources().getString(R.string.customer_service_telephone_numbers), RowActionEnum.客服热线));
        descriptors1.add(new NormalRowDescriptor(R.mipmap.tc, "退出账户", RowActionEnum.退出账户));


        groupViewDescriptors.add(new GroupViewDescriptor(descriptors1));
        // Registers this fragment as the row click listener; notifyDataChanged then renders the
        // groups.
        mContainerView.initializeData(groupViewDescriptors, this);
        mContainerView.notifyDataChanged();

    }

    /**
     * 订单消息
     */
    private void sendTextMessage(){
        // Builds a message stamped with the current time and the logged-in user's user name as
        // sender, sent to a fixed recipient id. It is reached only through the 消息测试 row action.
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setDate_time(DateUtil.toString(new Date()));
        messageInfo.setUser_id(MyApplication.getUserInfo().getUser_name());
        messageInfo.setTo_user_id("0zise34o3nw7e");
        messageInfo.setTitle("订单消息");
        StringBuffer messageDetail = new StringBuffer();
        messageDetail.append("订单：");
        messageDetail.append("已经支付完成");
        messageInfo.setDetail(messageDetail.toString());
        SendTextMessage.sendTextMessage(getActivity(), messageInfo);
    }


    @Override
    public void onRowClick(RowActionEnum action) {
        // A single Intent is created per click and given the target class in the matching case.
        Intent mIntent = new Intent();
        switch (action) {
            case 管理地址:
                mIntent.setClass(mContext, AddressTaskActivity.class);
                startActivity(mIntent);
                break;
            case 消息中心:
                mIntent.setClass(mContext, MessageCenterActivity.class);
                startActivity(mIntent);
                break;
            case 我的钱包:
                mIntent.setClass(mContext, MyBalanceActivity.class);
                startActivity(mIntent);
                break;
            case 我的优惠卷:
                mIntent.setClass(mContext, MyCouponsActivity.class);
                startActivity(mIntent);
                break;
            case 我的资料:
                mIntent.setClass(mContext, MyProfileActivity.class);
                startActivity(mIntent);
                break;
            case 系统设置:
                mIntent.setClass(mContext, SystemSettingsActivity.class);
                startActivity(mIntent);
                break;
            case 修改密码:
                mIntent.setClass(mContext, ChangePasswordActivity.class);
                startActivity(mIntent);
                break;
            case 退出账户:

                // Logout only finishes the host activity; no other screen is started and no user
                // data is cleared here.
                getActivity().finish();

                break;
            case 客服热线:
                callPhone();
                break;
            case 消息测试:
                sendTextMessage();
                break;
            default:
                break;
        }
    }


    protected void callPhone() {
        // checkSelfPermission exists only from API 23, hence the version test first. Below 23 the
        // permission is granted at install and the call starts directly.
        if (Build.VERSION.SDK_INT >= 23 &&
                getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //申请CALL_PHONE权限
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, Constants.CALL_PHONE);
        } else {
            // ACTION_CALL places the call without a dialer confirmation, which is why CALL_PHONE
            // is required.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.customer_service_telephone_numbers)));
            startActivity(intent);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constants.CALL_PHONE:
                // An empty grantResults array, as when the request is interrupted, counts as
                // denied and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.customer_service_telephone_numbers)));
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(getActivity(), "没有拨打电话权限。");
                }
                break;
        }

    }

    @Override
    public void setTitleImg(ImageView imageView) {
        // The user mipmap stands in while loading, on failure and for an empty URI, so a user
        // without an avatar URL still sees the default image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.user) // 设置图片下载失败在ImageView中显示的图片
                .showImageForEmptyUri(R.mipmap.user)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.mipmap.user) // 设置图片加载过程中显示的图片
                .build();
        ImageLoader.getInstance().displayImage(MyApplication.getUserInfo().getImg_url(), imageView, options);
    }

    @Override
    public void onResume() {
        super.onResume();
        //MobClike统计
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        //MobClike统计
        MobclickAgent.onPageEnd(tag);
    }
}
