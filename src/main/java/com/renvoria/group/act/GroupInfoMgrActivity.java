/*
 * Hosts a stack of form objects in one activity, with only the top form's layout set as the
 * content view. onCreate reads the requested module from the intent and pushes the matching first
 * form. AddView pushes and shows a form, the PopView variants remove forms and show the one
 * beneath, and ShowFirstForm unwinds to the bottom form. Key presses and orientation changes go to
 * the top form; Back pops a form, or closes the activity when no form can be popped and the top
 * form did not consume the key.
 */
package com.renvoria.group.act;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.drarevan.base.ActivityBase;
import com.drarevan.base.IformBase;
import com.drarevan.utils.MACRO;
import com.renvoria.group.form.GoupInfoMgr_Form_Name;
import com.renvoria.main.R;

import java.util.Vector;

public class GroupInfoMgrActivity extends ActivityBase {

    private static String       tag          = GroupInfoMgrActivity.class.getSimpleName();
    private Vector<IformBase>   viVector     = new Vector<IformBase>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initailize the content of view.
        int showModuleID = getIntent().getIntExtra(MACRO.GROUP_MANAGER_DEFAULT_MODULE, 0);
        // Both the name row id and the name text id open the name form; any other value, including
        // the default 0, pushes no form.
        switch (showModuleID) {
        case R.id.linearlayout_groupname:
        case R.id.textview_group_name: {
            AddView(new GoupInfoMgr_Form_Name(this, 0));
        }
            break;
        default:
            break;
        }

    }

    public void showFormLayer(IformBase form) {
        AddView(form);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards a landscape or a portrait code to the top form; other orientation values are
        // not forwarded.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GetLastForm().onOrientedChanged(256);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            GetLastForm().onOrientedChanged(16);
        }
    }

    /**
     * Add an form into stack
     * 
     * @param form
     */
    public void AddView(IformBase form) {
        // The form is pushed before it is shown, so GetLastForm already returns it when key and
        // orientation events arrive.
        viVector.add(form);
        showForm(form);
    }

    /**
     * Pop the latest view
     * 
     * @return
     */
    public IformBase PopView() {
        // The bottom form is never popped; with one or no forms the stack is unchanged, and the
        // null result tells onKeyDown to finish.
        if (viVector.size() <= 1) {
            return null;
        }
        IformBase form = viVector.remove(viVector.size() - 1);
        if (form != null) {
            // The removed form is uninitialized before the form beneath is shown, and that form
            // gets InitForm again through showForm.
            form.UnInitForm();
        }
        showForm(viVector.lastElement());
        return form;
    }

    /**
     * Pop the latest two forms
     * 
     * @return
     */
    public IformBase PopView(int num) {
        // Needs at least three forms so that one remains. For a stack [A, B, C] it removes C, then
        // B, shows A and returns B, not the top form.
        if (viVector.size() <= 2) {
            return null;
        }
        IformBase top = viVector.remove(viVector.size() - 1);
        if (top != null) {
            top.UnInitForm();
        }
        IformBase form = viVector.remove(viVector.size() - 1);
        if (form != null) {
            form.UnInitForm();
        }
        showForm(viVector.lastElement());
        return form;
    }

    public void ShowCurForm() {
        showForm(GetLastForm());
    }

    public void ShowFirstForm() {
        int nsize = viVector.size();
        if (nsize > 1) {
            {
                // Removes and uninitializes forms from the top down until only the bottom form is
                // left, then shows it.
                while (nsize > 1) {
                    IformBase removed = viVector.remove(nsize - 1);
                    if (removed != null) {
                        removed.UnInitForm();
                    }
                    nsize = viVector.size();
                }
            }
            ShowCurForm();
        }
    }

    /**
     * Vector.lastElement throws NoSuchElementException on an empty stack, so callers need at least
     * one form pushed.
     */
    private IformBase GetLastForm() {
        return viVector.lastElement();
    }

    private void showForm(IformBase form) {
        // InitForm runs each time a form becomes visible, including when it returns to the top
        // after a pop.
        form.InitForm();
        setContentView(form.getLayoutView());
        form.getLayoutView().requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The top form sees every key first; on Back the form is popped even if it reports that it
        // consumed the key.
        boolean bget = GetLastForm().onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IformBase form = PopView();
            if (form != null || bget) {
                return true;
            } else if (form == null) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

}
