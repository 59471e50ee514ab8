/*
 * Repository with no members of its own, inheriting everything from AbsRepository.
 */
package com.tools.audioeditor.ui.data;

import com.tools.base.lib.base.AbsRepository;

public class ExportRepository extends AbsRepository {
}
