/*
 * Converts between the audience picker's ScopeModel rows and the person and group models they
 * stand for, in both directions. A person's department and position are packed into the row's
 * single description and unpacked again by splitting at the separator. Every method returns null
 * for null input and otherwise builds a new object, copying the ID and name straight across.
 */
package com.cydetia.view.feed.util;

import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.ScopeModel;

/**
 * Between the audience picker's rows (ScopeModel) and the persons and groups they stand for.
 * A person's row describes them by department and position, a group's by its description.
 */
public class ScopeConvertor {

	/**
	 * The two spaces join department and position in contactToScope and are the split point in
	 * scopeToContact, so both directions depend on this exact value.
	 */
	private static final String SEPARATOR = "  ";

	public static ScopeModel contactToScope(MContactPerson person) {
		if (person == null) {
			return null;
		}
		ScopeModel scope = new ScopeModel(ScopeModel.TYPE_PERSON, person.getpID(), person.getpName());
		scope.setPy(person.getPy());
		String dep = person.getDep() == null ? "" : person.getDep().trim();
		String pos = person.getPos() == null ? "" : person.getPos().trim();
		// Both parts trimmed first, e.g. " Sales " and "Lead" give "Sales  Lead"; if either is
		// empty only the other is kept, with no separator.
		scope.setDesc(dep.length() > 0 && pos.length() > 0 ? dep + SEPARATOR + pos : dep + pos);
		return scope;
	}

	public static MContactPerson scopeToContact(ScopeModel scope) {
		if (scope == null) {
			return null;
		}
		MContactPerson person = new MContactPerson();
		person.setpID(scope.getId());
		person.setpName(scope.getName());
		person.setPy(scope.getPy());
		String desc = scope.getDesc();
		if (desc != null && desc.length() > 0) {
			// Splits at the first separator, so "Sales  Lead" gives department "Sales" and
			// position "Lead".
			int i = desc.indexOf(SEPARATOR);
			if (i >= 0) {
				person.setDep(desc.substring(0, i));
				person.setPos(desc.substring(i + SEPARATOR.length()));
			} else {
				// Without a separator the whole description becomes the department, including a
				// description that was built from a position alone.
				person.setDep(desc);
			}
		}
		return person;
	}

	public static ScopeModel groupToScope(MGroup group) {
		if (group == null) {
			return null;
		}
		ScopeModel scope = new ScopeModel(ScopeModel.TYPE_GROUP, group.getgID(), group.getgName());
		// A group's description is copied unchanged both ways, with no splitting.
		scope.setDesc(group.getDesc());
		return scope;
	}

	public static MGroup scopeToGroup(ScopeModel scope) {
		if (scope == null) {
			return null;
		}
		MGroup group = new MGroup();
		group.setgID(scope.getId());
		group.setgName(scope.getName());
		group.setDesc(scope.getDesc());
		return group;
	}
}
