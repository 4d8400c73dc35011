/*
 * Declares an empty type with no fields and no methods of its own.
 */
package com.ellalin.xutianyi.model.bean;

public class QualificationsInfo {
}
