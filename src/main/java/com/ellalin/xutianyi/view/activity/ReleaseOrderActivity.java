/*
 * Builds a service order from a chosen address, a service item, a fault description, photos and a
 * pricing mode, then publishes it. initData shows the open time and loads the user's default
 * address through HubDocument.fetch; the address and service pickers report back through
 * onActivityResult. The release button runs verification, then upload sends the compressed photos
 * one at a time to OSS storage, collecting their public URLs. After the last photo, releaseOrder
 * fills an "orderInfo" document through putDoc and saves it. Fixed-price orders then close the
 * screen; negotiated orders open PayMentActivity with request code 2, whose result code 1 closes
 * this screen too.
 */
package com.ellalin.xutianyi.view.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;
import com.ellalin.xutianyi.constants.Constants;
import com.ellalin.xutianyi.model.bean.AddressInfo;
import com.ellalin.xutianyi.model.bean.OrderInfo;
import com.ellalin.xutianyi.utils.DateUtil;
import com.ellalin.xutianyi.utils.ImageFactory;
import com.ellalin.xutianyi.utils.JsonUtil;
import com.ellalin.xutianyi.utils.LogUtil;
import com.ellalin.xutianyi.utils.TextUtils;
import com.ellalin.xutianyi.utils.ToastUtil;
import com.ellalin.xutianyi.view.NinePhotoView;
import com.zenmeza.baas.android.Grant;
import com.zenmeza.baas.android.HubACL;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubHandler;
import com.zenmeza.baas.android.HubResult;
import com.zenmeza.baas.android.SaveMode;
import com.zenmeza.baas.android.json.JsonArray;
import com.zenmeza.baas.android.json.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类描述：下单的界面
 */
public class ReleaseOrderActivity extends BaseActivity {
    private String tag = "ReleaseOrderActivity";

    private RelativeLayout rlAddressAction;// 选择地址的布局
    private TextView tvName;//收货人
    private TextView tvPhone;//电话
    private TextView tvAdddress;//收货地址
    private RelativeLayout rlServiceItemAction;//选择服务项目的布局
    private TextView tvServiceItem;//服务项目
    private TextView tvOrderDateTime;//下单时间
    private EditText etDesc;// 故障描述

    private NinePhotoView mNinePhotoView;//显示照片的控件
    private Button btnRelease;//发布订单按钮

    private DatePickerDialog datePicker;

    private Context mContext;

    private List<View> lsTimeAction;
    private List<View> lsServiceAction;

    private int ACTIVITY_SELECT_ADDRESS = 3;// 选择收货地址
    private int ACTIVITY_SELECT_SERVICE_ITEM = 4;// 选择服务项目

    /**
     * Request codes handed to GalleryFinal; both results arrive in mOnHanlderResultCallback, which
     * does not branch on them.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;

    /**
     * Paths of the compressed photo files, in the order they were picked; upload sends them in
     * this order and verification requires at least one.
     */
    private List<String> lsPhotoPath;// 照片路径
    private String photoPath;

    private List<String> lsPhotoUrl;//照片url
    /**
     * Object name of the photo currently uploading; onSuccess reads it to build the URL, so it
     * must stay unchanged until that callback runs.
     */
    private String photoName;

    /**
     * Filled by the default-address fetch or the address picker; setAddressLabel and putDoc
     * dereference it.
     */
    private AddressInfo addressInfo;//地址原型

    private TextView tvDingjia;//订价
    private TextView tvYijia;//议价

    private LinearLayout llPrice;
    private TextView tvPriceDesc;//订价的描述
    private TextView tvPrice;//订单的价格

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_release_order, R.string.title_activity_release_order);
    }// 初始化界面

    @Override
    protected void initViews() {
        rlAddressAction = this.findViewById(R.id.rlAddressAction);
        tvName = this.findViewById(R.id.tvName);
        tvPhone = this.findViewById(R.id.tvPhone);
        tvAdddress = this.findViewById(R.id.tvAdddress);
        rlServiceItemAction = this.findViewById(R.id.rlServiceItemAction);
        tvServiceItem = this.findViewById(R.id.tvServiceItem);
        tvOrderDateTime = this.findViewById(R.id.tvOrderDateTime);
        etDesc = this.findViewById(R.id.etDesc);
        mNinePhotoView = this.findViewById(R.id.mNinePhotoView);
        btnRelease = this.findViewById(R.id.btnRelease);

        tvDingjia = this.findViewById(R.id.tvDingjia);
        tvYijia = this.findViewById(R.id.tvYijia);
        llPrice = findViewById(R.id.llPrice);
        tvPriceDesc = this.findViewById(R.id.tvPriceDesc);
        tvPrice = this.findViewById(R.id.tvPrice);
        // The screen starts in fixed-price mode: the price row is hidden and tvDingjia is
        // selected, and this selected flag is what verification and putDoc read.
        llPrice.setVisibility(View.GONE);
        tvDingjia.setSelected(true);
    }//初始化控件

    @Override
    protected void initData() {
        mContext = ReleaseOrderActivity.this;
        // Display only; putDoc takes a fresh timestamp for order_date_time at submit time.
        tvOrderDateTime.setText("下单时间：" + DateUtil.toString(new Date()));
        // 从首页或更多服务进入时带着所选的服务项目
        if (getIntent().getStringExtra("service_name") != null) {
            tvServiceItem.setText(getIntent().getStringExtra("service_name"));
        }
        getDefaultAddress();
    }//初始化数据

    private void getDefaultAddress() {
        // With no default address id the user is only warned; addressInfo stays null and the empty
        // address label makes verification stop the order.
        final String defaultAddressId = MyApplication.getUserInfo().getDefault_address_id();
        if (defaultAddressId == null) {
            ToastUtil.showShort(mContext, "没有地址信息，请先添加地址。");
            LogUtil.i(tag, "getDefaultAddress", "defaultAddressId:" + defaultAddressId);
        } else {
            // Asynchronous: the labels are filled only when the handler runs, and a failure is
            // just logged, leaving the address empty.
            HubDocument.fetch("address", defaultAddressId, new HubHandler<HubDocument>() {
                @Override
                public void handle(HubResult<HubDocument> res) {
                    if (res.isSuccess()) {
                        LogUtil.i(tag, "getDefaultAddress", "成功:" + res.value().toJson().toString());
                        String jsonString = res.value().toJson().toString();
                        addressInfo = JsonUtil.fromJson(jsonString, AddressInfo.class);
                        setAddressLabel();
                    } else {
                        LogUtil.e(tag, "getDefaultAddress",res.error().toString());
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 means a selection was made; any other result leaves the current address or
        // service unchanged.
        if (requestCode == ACTIVITY_SELECT_ADDRESS && resultCode == 1) {
            addressInfo = (AddressInfo) data.getSerializableExtra("address");
            setAddressLabel();
        } else if (requestCode == ACTIVITY_SELECT_SERVICE_ITEM && resultCode == 1) {
            tvServiceItem.setText(data.getStringExtra("service_name"));
        } else if (requestCode == 2 && resultCode == 1) {
            finish();
        }
    }

    private void setAddressLabel() {
        tvAdddress.setText(addressInfo.getAddress() + "  " + addressInfo.getAddress_detail());
        tvName.setText(addressInfo.getName());
        tvPhone.setText(addressInfo.getPhone_number());
    }

    @Override
    protected void initEvents() {
        rlAddressAction.setOnClickListener(new MyOnClick());
        rlServiceItemAction.setOnClickListener(new MyOnClick());
        mNinePhotoView.setOnItemClickListener(new NinePhotoView.OnItemClickListener() {

            @Override
            public void onSelectPhoto() {
                GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, mOnHanlderResultCallback);
            }

            @Override
            public void onTakePhoto() {
                takePhoto();
            }
        });
        btnRelease.setOnClickListener(new MyOnClick());

        tvDingjia.setOnClickListener(new MyOnClick());
        tvYijia.setOnClickListener(new MyOnClick());
    }//初始化事件

    /** 以下是照相机功能部分 */
    protected void takePhoto() {
        // From API 23 on, the camera permission is requested at runtime; the answer arrives in
        // onRequestPermissionsResult under Constants.CAMERA, which opens the camera only if it was
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 判断当前Activity是否已经获得了该权限
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] { Manifest.permission.CAMERA }, Constants.CAMERA);
            } else {
                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, mOnHanlderResultCallback);
            }
        } else {
            GalleryFinal.openCamera(REQUEST_CODE_CAMERA, mOnHanlderResultCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constants.CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 有权限
                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA, mOnHanlderResultCallback);
                } else {// 没有权限
                    ToastUtil.showShort(this, "没有拍照权限。");
                }
                break;
        }
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                photoPath = resultList.get(0).getPhotoPath();
                if (lsPhotoPath == null) {
                    lsPhotoPath = new ArrayList<>();
                }
                String newFilePath = ImageFactory.getInstance().compressImage(photoPath);
                lsPhotoPath.add(newFilePath);
                mNinePhotoView.addPhoto("file:///" + newFilePath);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };
    /** 以上是照相机功能部分 */

    class MyOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent mIntent = new Intent();
            switch (v.getId()) {
                case R.id.rlAddressAction:
                    mIntent.setClass(mContext, AddressTaskActivity.class);
                    startActivityForResult(mIntent, ACTIVITY_SELECT_ADDRESS);
                    break;
                case R.id.rlServiceItemAction:
                    mIntent.setClass(mContext, MoreServicesActivity.class);
                    mIntent.putExtra(Constants.ACTIVITY_NAME, Constants.ACTIVITY_RELEASE_ORDER);
                    startActivityForResult(mIntent, ACTIVITY_SELECT_SERVICE_ITEM);
                    break;
                case R.id.tvDingjia:
                    // The two pricing options are mutually exclusive; switching to negotiated
                    // pricing also shows the price row, which verification then checks.
                    tvDingjia.setSelected(true);
                    tvYijia.setSelected(false);
                    llPrice.setVisibility(View.GONE);
                    tvPriceDesc.setText("该笔订单由示例服务平台承诺保障。");
                    break;
                case R.id.tvYijia:
                    tvDingjia.setSelected(false);
                    tvYijia.setSelected(true);
                    llPrice.setVisibility(View.VISIBLE);
                    tvPriceDesc.setText("请谨慎选择该定价方式，示例服务平台不对此订单做任何承诺保障。");
                    break;
                case R.id.btnRelease:
                    if (verification()) {
                        upload();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Builds "IMG", a yyyyMMddHHmmss timestamp, "_", four random digits and ".png"; each digit is
     * Math.random()*10 truncated, so 0.73 gives 7, always in 0 to 9.
     */
    private String getPhotoName() {
        String str = "IMG" + DateUtil.toString(new Date(), "yyyyMMddHHmmss_");
        for (int i = 0; i < 4; i++) {
            int random = (int) (Math.random() * 10);
            str += random;
        }
        str += ".png";
        return str;
    }

    /**
     * Index into lsPhotoPath of the photo now uploading; it returns to 0 once the last photo has
     * been uploaded.
     */
    int uploadPhotoIndex = 0;

    /**
     * Uploads one photo per call and calls itself from onSuccess for the next; with 3 photos it
     * runs for indices 0, 1, 2, and at 2 the check 3 - 1 == 2 hands over to releaseOrder.
     */
    public void upload() {
        showProgressDialog("正在发布订单...");
        // A new name is made for every photo, so each one becomes its own object in the bucket.
        photoName = getPhotoName();
        PutObjectRequest put = new PutObjectRequest(Constants.BUCKET_NAME, photoName, lsPhotoPath.get(uploadPhotoIndex));
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        MyApplication.getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is built from the bucket and object name, not from the upload result.
                String photoUrl = MyApplication.getOss().presignPublicObjectURL(Constants.BUCKET_NAME, photoName);
                // Starting a fresh list at the first photo keeps URLs from an earlier attempt out
                // of this order.
                if (lsPhotoUrl == null || uploadPhotoIndex == 0) {// 每次发布从第一张照片起重新收集
                    lsPhotoUrl = new ArrayList<>();
                }
                lsPhotoUrl.add(photoUrl);
                if (lsPhotoPath.size() - 1 == uploadPhotoIndex) {// 上传完成
                    uploadPhotoIndex = 0;
                    releaseOrder();
                } else {
                    uploadPhotoIndex += 1;// 继续上传
                    upload();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A failed photo stops the chain here, so no order document is saved.
                dismissProgressDialog();
                ToastUtil.showShort(mContext, "图片上传失败");
                if (clientException != null) {// 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {// 服务异常
                    LogUtil.e(tag, "ErrorCode", serviceException.getErrorCode());
                    LogUtil.e(tag, "RequestId", serviceException.getRequestId());
                    LogUtil.e(tag, "HostId", serviceException.getHostId());
                    LogUtil.e(tag, "RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Saves the order, ignoring document versions, with an ACL granting all rights to the
     * "registered" role; the handler also closes the progress dialog opened by upload.
     */
    private void releaseOrder() {
        HubDocument doc = new HubDocument("orderInfo");
        putDoc(doc);
        doc.save(SaveMode.IGNORE_VERSION, HubACL.grantRole("registered", Grant.ALL), new HubHandler<HubDocument>() {
            @Override
            public void handle(HubResult<HubDocument> res) {
                dismissProgressDialog();
                if (res.isSuccess()) {
                    LogUtil.i(tag, "成功" + String.valueOf(res.value()));
                    HubDocument doc = res.value();
                    // The saved document is turned into an OrderInfo so the payment screen
                    // receives the stored fields.
                    OrderInfo orderInfo = JsonUtil.fromJson(doc.toJson().toString(), OrderInfo.class);
                    ToastUtil.showShort(mContext, "订单发布成功。");
                    if (tvDingjia.isSelected()) {
                        finish();
                        return;
                    }
                    Intent mIntent = new Intent();
                    mIntent.setClass(mContext, PayMentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderInfo", orderInfo);
                    mIntent.putExtras(bundle);
                    startActivityForResult(mIntent, 2);
                } else {
                    LogUtil.e(tag, "失败" + res.error());
                    ToastUtil.showShort(mContext, "失败：" + res.error());
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and the first failure shows its own message and returns false,
     * so only one problem is reported at a time.
     */
    private boolean verification() {
        boolean bool = true;
        if (TextUtils.isEmpty(tvAdddress)) {
            bool = false;
            ToastUtil.showShort(mContext, "请选择地址");
            return bool;
        }
        if (TextUtils.isEmpty(tvServiceItem)) {
            bool = false;
            ToastUtil.showShort(mContext, "请选择服务项目");
            return bool;
        }
        if (TextUtils.isEmpty(etDesc)) {
            bool = false;
            ToastUtil.showShort(mContext, "请输入故障描述");
            return bool;
        }
        if (lsPhotoPath == null || lsPhotoPath.size() == 0) {
            bool = false;
            ToastUtil.showShort(mContext, "请上传照片");
            return bool;
        }
        if (tvYijia.isSelected()) {// 议价
            // The pattern accepts digits with an optional fractional part, e.g. "12" or "12.5" but
            // not ".5" or "12."; this lets Double.parseDouble in putDoc succeed for negotiated
            // orders.
            if (TextUtils.isEmpty(tvPrice) || !tvPrice.getText().toString().trim().matches("\\d+(\\.\\d+)?")) {
                bool = false;
                ToastUtil.showShort(mContext, "请输入价格");
                return bool;
            }
        }

        return bool;
    }

    private void putDoc(HubDocument doc) {
        // The address is stored as a nested JSON object by serializing addressInfo and decoding
        // the text again.
        String jsonString = JsonUtil.toJson(addressInfo);
        JsonObject jsonObject = JsonObject.decode(jsonString);
        doc.put("address", jsonObject);
        doc.put("city", addressInfo.getCity());
        doc.put("city_id", addressInfo.getCity_id());
        doc.put("service_item", tvServiceItem.getText().toString());
        doc.put("order_date_time", DateUtil.toString(new Date()));
        doc.put("desc", etDesc.getText().toString());
        doc.put("user_id", MyApplication.getUserInfo().getUser_name());
        doc.put("enterprise", 1L);//企业
        // Pricing mode sets order_type and the starting order_state; only negotiated orders carry
        // a price.
        if (tvDingjia.isSelected()) {
            doc.put("order_type", 1L);//订价订单
            doc.put("order_state", 10L);
        } else {// 议价
            doc.put("order_type", 2L);//议价订单
            doc.put("price", Double.parseDouble(tvPrice.getText().toString().trim()));//价格
            doc.put("order_state", 5L);
        }
        doc.put("user_id", MyApplication.getUserInfo().getUser_name());
        String orderNumber = "XS" + DateUtil.getNumber();
        doc.put("order_number", orderNumber);
        // lsPhotoUrl is stored as a JSON array, in upload order.
        doc.put("photo", JsonArray.decode(JsonUtil.toJson(lsPhotoUrl)));
        doc.put("is_delete", 1L);
    }

}
