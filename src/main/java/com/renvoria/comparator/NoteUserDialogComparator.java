/*
 * Sorts dialogs by last update time, newest first, and places dialogs with no update time after
 * every dated dialog.
 */
package com.renvoria.comparator;

import com.renvoria.entity.NoteUserDialog;

import java.util.Comparator;

// 根据最后更新时间进行排序
public class NoteUserDialogComparator implements Comparator<NoteUserDialog> {

	@Override
	public int compare(NoteUserDialog o1, NoteUserDialog o2) {
		// 降序
		if ((o1.getLastUpdatetime() != null) && (o2.getLastUpdatetime() != null)) {
			Long time1 = o1.getLastUpdatetime().getTime();
			Long time2 = o2.getLastUpdatetime().getTime();
			return time2.compareTo(time1);
		} else {
			// Reached when at least one time is null: o1 null and o2 dated gives 1 - 0 = 1, so o1
			// goes after; both null gives 0.
			return (o1.getLastUpdatetime() == null ? 1 : 0) - (o2.getLastUpdatetime() == null ? 1 : 0);
		}
	}
}
