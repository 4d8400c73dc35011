/*
 * Screen whose buttons hand built-in region and resource data sets to a presenter through the
 * contract's View methods. The province and city buttons send sets from BasicDataConstants, and
 * the resource button sends ResourceData.getProvinces().
 */
package com.ellalin.xutianyi.view.activity;

import android.view.View;
import android.widget.TextView;

import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;
import com.ellalin.xutianyi.constants.BasicDataConstants;
import com.ellalin.xutianyi.constants.ResourceData;
import com.ellalin.xutianyi.contract.AddBasicDataContract;
import com.ellalin.xutianyi.presenter.AddBasicDataPersenter;

public class AddBasicDataActivity extends BaseActivity implements AddBasicDataContract.View {

    private TextView btnAddProvinces;
    private TextView btnAddCities;
    private TextView btnAddAreas;
    private TextView btnZipCode;
    private TextView btnResuorce;

    private AddBasicDataContract.Presenter presenter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_add_basic_data,R.string.title_activity_add_basic_data);
    }

    @Override
    protected void initViews() {
        btnAddProvinces = findViewById(R.id.btnAddProvinces);
        btnAddCities = findViewById(R.id.btnAddCities);
        btnAddAreas = findViewById(R.id.btnAddAreas);
        btnZipCode = findViewById(R.id.btnZipCode);
        btnResuorce = findViewById(R.id.btnResuorce);
    }

    @Override
    protected void initData() {
        // The click handlers below dereference presenter, so it must be set before the first
        // click.
        presenter = new AddBasicDataPersenter(this);
    }

    @Override
    protected void initEvents() {
        btnAddProvinces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addProvincesInfo();
            }
        });
        btnAddCities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCitiesInfo();
            }
        });
        btnAddAreas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        btnZipCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        btnResuorce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addResource();
            }
        });

    }

    @Override
    public void setPresenter(AddBasicDataContract.Presenter presenter) {
        // This replaces whatever presenter initData created.
        this.presenter = presenter;
    }

    @Override
    public void addProvincesInfo() {
        // The view methods only collect the fixed data set and pass it on; all handling of the
        // data happens in the presenter.
        presenter.addProvincesInfo(BasicDataConstants.getProvinces());
    }

    @Override
    public void addCitiesInfo() {
        presenter.addCitiesInfo(BasicDataConstants.getCities());
    }

    @Override
    public void addResource() {
        presenter.addResource(ResourceData.getProvinces());
    }
}
