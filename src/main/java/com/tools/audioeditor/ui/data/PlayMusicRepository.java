/*
 * Declares no members and only inherits what AbsRepository provides.
 */
package com.tools.audioeditor.ui.data;

import com.tools.base.lib.base.AbsRepository;

public class PlayMusicRepository extends AbsRepository {

}
