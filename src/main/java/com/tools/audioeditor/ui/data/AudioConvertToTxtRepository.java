/*
 * Empty subclass of AbsRepository; all behaviour comes from its base.
 */
package com.tools.audioeditor.ui.data;

import com.tools.base.lib.base.AbsRepository;

public class AudioConvertToTxtRepository extends AbsRepository {
}
