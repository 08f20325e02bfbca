// Stand-in for the outside library's jp.wasabeef.recyclerview.animators.LandingAnimator, here in
// its plainest form: the support library's default item animator.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class LandingAnimator extends DefaultItemAnimator {
}
