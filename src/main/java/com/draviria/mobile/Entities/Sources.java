package com.draviria.mobile.Entities;

import java.io.Serializable;

/**
 * The Sources entity is the list of the different sources every client
 * is attracted from
 * 
 */

public class Sources implements Serializable {

	/**
	 * Fixed version for Java serialization; serialized instances only read back while this value
	 * matches.
	 */
	private static final long serialVersionUID = 1L;
	
	private Integer sourceId;
	private String source;

	public Sources() {
	}

	public Sources(Integer sourceId) {
		this.sourceId = sourceId;
	}

	public Integer getSourceId() {
		return sourceId;
	}

	public void setSourceId(Integer sourceId) {
		this.sourceId = sourceId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Hashes only sourceId, matching equals; a null id hashes to 0.
	 */
	@Override
	public int hashCode() {
		int hash = 0;
		hash += (sourceId != null ? sourceId.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// Two instances without an id are considered equal
		if (!(object instanceof Sources)) {
			return false;
		}
		Sources other = (Sources) object;
		if ((this.sourceId == null && other.sourceId != null) || (this.sourceId != null && !this.sourceId.equals(other.sourceId))) {
			return false;
		}
		return true;
	}

	/**
	 * Debug text with the id only; the source name does not appear.
	 */
	@Override
	public String toString() {
		return "entity.Sources[ sourceId=" + sourceId + " ]";
	}

}
