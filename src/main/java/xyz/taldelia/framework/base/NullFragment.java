/*
 * Placeholder fragment with no content of its own. createContentView returns null, so BaseFragment
 * falls back to the default view and binds nothing. handleKeyDown never consumes a key.
 */
package xyz.taldelia.framework.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NullFragment extends BaseFragment {

  public String name = "NullFragment";

  @Override
  public boolean handleKeyDown(int keyCode, KeyEvent event) {
    return false;
  }

  @Override
  public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return null;
  }
}
