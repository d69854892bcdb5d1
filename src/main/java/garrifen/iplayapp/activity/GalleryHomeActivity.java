/*
 * Declares an activity that adds nothing to BaseRootActivity's behaviour.
 */
package garrifen.iplayapp.activity;

import garrifen.iplayapp.activity.components.BaseRootActivity;

public class GalleryHomeActivity extends BaseRootActivity {

}
