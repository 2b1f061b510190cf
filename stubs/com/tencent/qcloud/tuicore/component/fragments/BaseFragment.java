/*
 * Stand-in for TUICore's fragment base (Tencent's chat UI kit, not run here): a plain Fragment.
 */
package com.tencent.qcloud.tuicore.component.fragments;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
