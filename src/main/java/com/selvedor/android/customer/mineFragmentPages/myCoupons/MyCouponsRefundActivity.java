/*
 * Collects a refund request for one coupon and posts it to api/member/coupons_refund. onCreate
 * labels the four reason check boxes from options, takes aid from the "couponsData" record and
 * seeds params with it and with empty image, option and reason values. Tapping the add-image view
 * asks for storage permission if needed, opens a single-image Matisse picker, uploads the pick and
 * stores the returned URL in params. Submit joins the checked reasons, requires at least one
 * reason and a typed description, then sends params and closes the screen only when the reply's
 * code is 0.
 */
package com.selvedor.android.customer.mineFragmentPages.myCoupons;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.MyBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.MyGlideEngine;
import com.selvedor.android.customer.utils.SizeFilter;
import com.selvedor.android.customer.utils.UploadImage;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponsRefundActivity extends MyBaseActivity {

    /**
     * The two request codes keep the permission callback and the picker result apart.
     */
    private final int REQUEST_PERMISSION_CODE = 0;
    private final int CHOOSE_IMAGES_CODE = 1;

    /**
     * Stays -1 when there is no intent and is then sent as "-1".
     */
    private int aid = -1;

    private CheckBox mCheckBox0;
    private CheckBox mCheckBox1;
    private CheckBox mCheckBox2;
    private CheckBox mCheckBox3;
    private EditText mEditText;
    private ImageView addImage;
    /**
     * Labels for the four check boxes in order; submitData sends the labels of the checked boxes
     * as they appear.
     */
    private String[] options = {"服务态度", "店铺环境", "商品质量", "其它"};
    /**
     * Holds every field the request needs from the start, so a refund without a picture sends an
     * empty refund_image.
     */
    private Map<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons_refund_layout);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("优惠券退款");
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mCheckBox0 = findViewById(R.id.my_coupons_refund_checkbox0);
        mCheckBox0.setVisibility(View.VISIBLE);
        mCheckBox0.setText(options[0]);
        mCheckBox1 = findViewById(R.id.my_coupons_refund_checkbox1);
        mCheckBox1.setVisibility(View.VISIBLE);
        mCheckBox1.setText(options[1]);
        mCheckBox2 = findViewById(R.id.my_coupons_refund_checkbox2);
        mCheckBox2.setVisibility(View.VISIBLE);
        mCheckBox2.setText(options[2]);
        mCheckBox3 = findViewById(R.id.my_coupons_refund_checkbox3);
        mCheckBox3.setVisibility(View.VISIBLE);
        mCheckBox3.setText(options[3]);

        mEditText = findViewById(R.id.my_coupons_refund_description);

        Button submit = findViewById(R.id.my_coupons_refund_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });

        addImage = findViewById(R.id.my_coupons_refund_add_image);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addImage();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            MyCouponsModel.DataBeanX.DataBean couponsData = (MyCouponsModel.DataBeanX.DataBean) intent.getSerializableExtra("couponsData");
            aid = couponsData.getAid();
        }

        params.put("aid", String.valueOf(aid));
        params.put("refund_image", "");
        params.put("refund_option", "");
        params.put("refund_reason", "");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addImage() {
        // With storage permission already granted the picker opens at once; otherwise it opens
        // from onRequestPermissionsResult after the user grants it.
        if (ContextCompat.checkSelfPermission(MyCouponsRefundActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MyCouponsRefundActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_CODE);
        } else {
            selectImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Only one permission was requested, so the first result decides; a denial does
            // nothing, and a later tap runs the check again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImages();
            }
        }
    }

    private void selectImages() {
        // Limits the pick to one image through a SizeFilter built from 320, 320 and 5 * 1024 *
        // 1024; the choice comes back to onActivityResult under CHOOSE_IMAGES_CODE.
        Matisse.from(MyCouponsRefundActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .addFilter(new SizeFilter(320, 320, 5 * 1024 * 1024))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(1)
                .imageEngine(new MyGlideEngine())
                .forResult(CHOOSE_IMAGES_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelling the picker gives a result other than RESULT_OK, which is ignored.
        if (requestCode == CHOOSE_IMAGES_CODE && resultCode == RESULT_OK) {
            if (data == null) {
               return;
            }

            List<Uri> uris = Matisse.obtainResult(data);

            // Only the first URI is used, matching maxSelectable(1).
            if (!uris.isEmpty()) {
                Uri image = uris.get(0);
                UploadImage.uploadOne(MyCouponsRefundActivity.this, image, new UploadImage.OneCallback() {
                    @Override
                    public void callback(final String url) {
                        // runOnUiThread posts the store and the Glide load to the main thread, or
                        // runs them at once if already on it, so the view is touched there. A
                        // later pick replaces both the stored URL and the shown image.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                params.put("refund_image", url);
                                GlideApp.with(MyCouponsRefundActivity.this).load(url).into(addImage);
                            }
                        });

                    }
                });
            }
        }
    }

    private void submitData() {
        // Each of the first three checked labels is followed by a comma and the fourth is not, so
        // checking the first and fourth gives "服务态度,其它" and checking only the second gives
        // "店铺环境,".
        String refundOption = "";
        if (mCheckBox0.isChecked()) {
            refundOption += mCheckBox0.getText().toString() + ",";
        }
        if (mCheckBox1.isChecked()) {
            refundOption += mCheckBox1.getText().toString() + ",";
        }
        if (mCheckBox2.isChecked()) {
            refundOption += mCheckBox2.getText().toString() + ",";
        }
        if (mCheckBox3.isChecked()) {
            refundOption += mCheckBox3.getText().toString();
        }
        // An empty string means no box is checked, and nothing is sent.
        if (refundOption.isEmpty()) {
            Toast.makeText(MyCouponsRefundActivity.this, "请至少选择一项退款原因", Toast.LENGTH_SHORT).show();
            return;
        }

        String refundReason = mEditText.getText().toString();
        // The text is taken as typed, so only a completely empty field is refused.
        if (refundReason.isEmpty()) {
            Toast.makeText(MyCouponsRefundActivity.this, "请输入退款原因", Toast.LENGTH_SHORT).show();
            return;
        }

        params.put("refund_option", refundOption);
        params.put("refund_reason", refundReason);

        // Sends aid, refund_image, refund_option and refund_reason; the last two are written into
        // params just above, right before this call.
        new HttpUtil(MyCouponsRefundActivity.this).nzPOST("api/member/coupons_refund", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String responseData) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // The server's info text is shown either way; only code 0 closes the screen.
                    if (jsonObject.getInt("code") == 0) {
                        Toast.makeText(MyCouponsRefundActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(MyCouponsRefundActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
