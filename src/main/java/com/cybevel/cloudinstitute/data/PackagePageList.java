/*
 * Holds one package row of a list: a title, an id, an integral, a weight, a bought marker and two
 * test item counts, on top of whatever Base supplies. The class computes nothing from these
 * values.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class PackagePageList extends Base implements Serializable {
	/**
	 * Nothing keeps graspTestitemsCount at or below packageTestitemsCount, and any share computed
	 * from them must handle a total of 0.
	 */
	private int graspTestitemsCount;
	private int id;
	private int integral;
	/**
	 * packageBuyed is an int, not a boolean, and any value is accepted.
	 */
	private int packageBuyed;
	private int packageTestitemsCount;
	private String title;
	private int weight;
	
	public int getGraspTestitemsCount() {
		return graspTestitemsCount;
	}
	
	public int getId() {
		return id;
	}
	
	public int getIntegral() {
		return integral;
	}
	
	public int getPackageBuyed() {
		return packageBuyed;
	}
	
	public int getPackageTestitemsCount() {
		return packageTestitemsCount;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getWeight() {
		return weight;
	}
	
	public void setGraspTestitemsCount(int graspTestitemsCount) {
		this.graspTestitemsCount = graspTestitemsCount;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setIntegral(int integral) {
		this.integral = integral;
	}
	
	public void setPackageBuyed(int packageBuyed) {
		this.packageBuyed = packageBuyed;
	}
	
	public void setPackageTestitemsCount(int packageTestitemsCount) {
		this.packageTestitemsCount = packageTestitemsCount;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setWeight(int weight) {
		this.weight = weight;
	}
	
	@Override
	public String toString() {
		// Prints only the fields declared here; anything inherited from Base is left out.
		return "PackagePageList{" +
				"graspTestitemsCount=" + graspTestitemsCount +
				", id=" + id +
				", integral=" + integral +
				", packageBuyed=" + packageBuyed +
				", packageTestitemsCount=" + packageTestitemsCount +
				", title='" + title + '\'' +
				", weight=" + weight +
				'}';
	}
}
