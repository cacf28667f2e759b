/*
 * Lets the user choose the flow unit and level unit for statistics, and returns whether either
 * choice changed. onCreate stretches the window to the display size, reads which sections to show
 * and the stored units, and initView checks the matching radio buttons. saveData writes only the
 * units that changed, through StaticsUnitSwitchDataUtill, and returns an "isUpdate" flag so the
 * caller knows whether to reload. The back button returns RESULT_OK with isUpdate false.
 */
package com.dalnetec.gassteward.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.utility.StaticsUnitSwitchDataUtill;

public class StaticsUnitSwitchActivity extends UserActivity {
    private StaticsUnitSwitchDataUtill mStaticsUnitSwitchDataUtill;
    /**
     * Stored units, where 0 means the Nm3/m3 option and 1 means kg. A unit is loaded only when its
     * section is shown, so a hidden one stays 0.
     */
    private int flowUnit;
    private int levelUnit;
    private boolean isShowLevel;
    private boolean isShowFlow;
    private RadioButton rbFlowUnit_Nm3;
    private RadioButton rbFlowUnit_kg;
    private RadioButton rbLevelUnit_m3;
    private RadioButton rbLevelUnit_kg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLoin) {
            setContentView(R.layout.activity_statics_unit_switch);
            WindowManager m = getWindowManager();
            Display d = m.getDefaultDisplay();
            WindowManager.LayoutParams p = getWindow().getAttributes();
            // A factor of 1 makes the window exactly the display's height and width.
            p.height = (int) (d.getHeight() * 1);
            p.width = (int) (d.getWidth() * 1);
            getWindow().setAttributes(p);
            // Both sections are shown unless the caller passes false.
            isShowFlow = getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("isShowFlow", true)
                    : true;
            isShowLevel = getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("isShowLevel", true)
                    : true;
            mStaticsUnitSwitchDataUtill = new StaticsUnitSwitchDataUtill(this.getApplication());
            if (isShowFlow) {
                flowUnit = mStaticsUnitSwitchDataUtill.getFlowUnit();
            }
            if (isShowLevel) {
                levelUnit = mStaticsUnitSwitchDataUtill.getLevelUnit();
            }
            initView();
            initEvent();
        }
    }

    private void initView() {
        rbFlowUnit_Nm3 = (RadioButton) findViewById(R.id.rb_flowUnit_Nm3);
        rbFlowUnit_kg = (RadioButton) findViewById(R.id.rb_flowUnit_kg);
        rbLevelUnit_m3 = (RadioButton) findViewById(R.id.rb_levelUnit_m3);
        rbLevelUnit_kg = (RadioButton) findViewById(R.id.rb_levelUnit_kg);
        // Any stored value other than 0 checks the kg button.
        if (flowUnit == 0) {
            rbFlowUnit_Nm3.setChecked(true);
            rbFlowUnit_kg.setChecked(false);
        } else {
            rbFlowUnit_Nm3.setChecked(false);
            rbFlowUnit_kg.setChecked(true);
        }
        if (levelUnit == 0) {
            rbLevelUnit_m3.setChecked(true);
            rbLevelUnit_kg.setChecked(false);
        } else {
            rbLevelUnit_m3.setChecked(false);
            rbLevelUnit_kg.setChecked(true);
        }
        // Hidden sections keep their radio state but are skipped by saveData through the isShow
        // checks.
        if (!isShowFlow) {
            findViewById(R.id.ll_flowUnit).setVisibility(View.GONE);
        }
        if (!isShowLevel) {
            findViewById(R.id.ll_levelUnit).setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        findViewById(R.id.img_head_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Closing with the back button still reports RESULT_OK, with isUpdate false, so
                // the caller tells the two exits apart by the flag alone.
                intent.putExtra("isUpdate", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }

    private void saveData() {
        boolean isUpdate = false;
        // A unit is saved only when the checked button differs from the loaded value. For example,
        // flowUnit 0 with kg checked saves 1 and sets isUpdate, while flowUnit 0 with Nm3 checked
        // saves nothing.
        if (isShowFlow && ((flowUnit == 1 && rbFlowUnit_Nm3.isChecked()) || (flowUnit == 0 && rbFlowUnit_kg.isChecked()))) {
            isUpdate = true;
            mStaticsUnitSwitchDataUtill.saveFlowUnit(rbFlowUnit_kg.isChecked() ? 1 : 0);
        }
        if (isShowLevel && ((levelUnit == 1 && rbLevelUnit_m3.isChecked()) || (levelUnit == 0 && rbLevelUnit_kg.isChecked()))) {
            isUpdate = true;
            mStaticsUnitSwitchDataUtill.saveLevelUnit(rbLevelUnit_kg.isChecked() ? 1 : 0);
        }

        // isUpdate is true if either unit was saved, so one result covers both sections.
        Intent intent = new Intent();
        intent.putExtra("isUpdate", isUpdate);
        setResult(RESULT_OK, intent);
        finish();
    }
}
