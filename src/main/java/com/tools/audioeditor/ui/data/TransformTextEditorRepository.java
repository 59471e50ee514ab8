/*
 * Empty repository that only inherits what AbsRepository provides.
 */
package com.tools.audioeditor.ui.data;

import com.tools.base.lib.base.AbsRepository;

public class TransformTextEditorRepository extends AbsRepository {
}
