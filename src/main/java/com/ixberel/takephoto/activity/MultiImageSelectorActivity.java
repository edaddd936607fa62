/*
 * Hosts the image grid fragment and gathers what it reports through the Callback methods into
 * resultList, finishing with RESULT_OK once a choice is complete. Multi-select reports only change
 * the list and the commit button, which then returns the list. Single picks, camera shots and
 * batch picks finish at once.
 */
package com.ixberel.takephoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixberel.takephoto.R;
import com.ixberel.takephoto.fragment.MultiImageSelectorFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts MultiImageSelectorFragment (the Intent's extras are its arguments) and returns the chosen
 * paths as MultiImageSelectorFragment.EXTRA_RESULT with RESULT_OK.
 */
public class MultiImageSelectorActivity extends FragmentActivity implements MultiImageSelectorFragment.Callback {

    /**
     * Selected paths in the order they were reported; finishWith copies the list into the result
     * Intent.
     */
    private final ArrayList<String> resultList = new ArrayList<>();
    private MultiImageSelectorFragment fragment;
    private View commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_default);
        commitButton = findViewById(R.id.commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(resultList);
            }
        });
        fragment = (MultiImageSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.image_grid);
        // After a recreation the FragmentManager has already restored the fragment, so a new one
        // is added only on first creation; adding it again would stack two grids.
        if (fragment == null) {
            fragment = new MultiImageSelectorFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.image_grid, fragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's view, with its category button, exists from here on.
        findViewById(R.id.category_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.toggleFolderPopup(v);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (fragment.isFolderPopupShowing()) {
            fragment.dismissFolderPopup();
        } else {
            super.onBackPressed();
        }
    }

    private void finishWith(List<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(MultiImageSelectorFragment.EXTRA_RESULT, new ArrayList<>(paths));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onSingleImageSelected(String path) {
        // Appended to whatever the list already holds, and the activity then finishes with all of
        // it.
        resultList.add(path);
        finishWith(resultList);
    }

    @Override
    public void onImageSelected(String path) {
        // The check keeps a path that is reported twice from appearing twice in the result.
        if (!resultList.contains(path)) {
            resultList.add(path);
        }
        commitButton.setEnabled(true);
    }

    @Override
    public void onImageUnselected(String path) {
        resultList.remove(path);
        // remove drops one occurrence, so, together with the duplicate check, the button is
        // disabled exactly when nothing is left selected.
        commitButton.setEnabled(!resultList.isEmpty());
    }

    @Override
    public void onCameraCaptured(File imageFile) {
        resultList.add(imageFile.getAbsolutePath());
        finishWith(resultList);
    }

    @Override
    public void onBatchImageSelected(List<String> paths) {
        // A null batch is ignored and the activity stays open; otherwise these paths, not
        // resultList, become the result.
        if (paths != null) {
            finishWith(paths);
        }
    }
}
