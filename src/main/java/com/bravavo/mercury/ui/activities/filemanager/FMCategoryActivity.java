/*
 * Shows the content of one primary file category, chosen by the "_tag_name" intent extra, in a
 * single fragment, and sends the options-menu actions to that fragment. onCreate finishes the
 * activity when the extra is empty or matches no category in FileCategory.primaryCategories. The
 * menu handlers rely on currentFragment, which only onCreate sets. onPause calls
 * FileCategoryManager cleanUp before the base class pauses.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.OnActionChangeListener;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.utils.filecategory.FileCategoryManager;

public class FMCategoryActivity extends FormActivity {

    /**
     * The tag goes with the fragment into the container, so the fragment can later be found by
     * this tag.
     */
    private final String fragmentTag = "_content";

    /**
     * Set only when onCreate finds a matching category; otherwise the activity finishes and this
     * stays null.
     */
    private Fragment currentFragment;

    private MenuItem displayMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub_folder);

        Intent intent = getIntent();
        String name = intent.getStringExtra("_tag_name");
        if (!TextUtils.isEmpty(name)) {
            // The title comes from the separate "_title" extra, not from the category label used
            // for matching.
            getSupportActionBar().setTitle(intent.getStringExtra("_title"));

            // the last category whose label matches wins
            FileCategory category = null;
            for (FileCategory v : FileCategory.primaryCategories) {
                if (v.getLabel().equals(name)) {
                    category = v;
                }
            }
            if (category == null) {
                // No primary category has this label, so the activity closes without showing any
                // content.
                finish();
            } else {
                //fragment
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Built by class name with no arguments, unlike SubFolderActivity, which passes a
                // path.
                currentFragment = Fragment.instantiate(this, category.getFragmentClass().getName());
                // replace swaps out any fragment already in R.id.container, leaving only this one.
                ft.replace(R.id.container, currentFragment, fragmentTag).commit();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.file_manager_actions, menu);
        displayMenuItem = menu.findItem(R.id.action_display);
        // The display item is set up when the menu is created, before the user can select it.
        FileManagerMenuProvider.initDisplayAction(this, displayMenuItem);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        boolean handled = true;
        // The display, edit and order actions all reach the content fragment through this listener
        // interface.
        OnActionChangeListener fragment = (OnActionChangeListener) currentFragment;
        switch (menuItem.getItemId()) {
            case R.id.action_display:
                FileManagerMenuProvider.switchDisplay(this, menuItem, fragment);
                break;

            case R.id.action_edit:
                FileManagerMenuProvider.startActionMode(fragment);
                break;

            case R.id.action_order:
                FileManagerMenuProvider.showOrderDialog(this, fragment);
                break;

            default:
                // Unknown ids, such as the home button, fall through to the base activity, which
                // decides whether they are handled.
                handled = super.onOptionsItemSelected(menuItem);
                break;
        }
        return handled;
    }


    @Override
    protected void onPause() {
        FileCategoryManager.getInstance().cleanUp();
        super.onPause();
    }
}
