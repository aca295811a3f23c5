/*
 * Bundles a package's PackageInfo with a bought flag and two counts, stored as given, with no
 * check between the counts.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class PackageData  implements Serializable {

	private boolean buyIf;

	private int countRightTestitems;
	private int packageDetailCount;
	private PackageInfo packageInfo;

	public boolean getBuyIf() {
		return buyIf;
	}

	public int getCountRightTestitems() {
		return countRightTestitems;
	}

	public int getPackageDetailCount() {
		return packageDetailCount;
	}
	

	public PackageInfo getPackageInfo() {
		return packageInfo;
	}

	public void setBuyIf(boolean buyIf) {
		this.buyIf = buyIf;
	}

	public void setCountRightTestitems(int countRightTestitems) {
		this.countRightTestitems = countRightTestitems;
	}

	public void setPackageDetailCount(int packageDetailCount) {
		this.packageDetailCount = packageDetailCount;
	}

	public void setPackageInfo(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}

	@Override
	public String toString() {
		// PackageInfo declares no toString of its own, so its part prints as the class name, an @
		// sign and a hex hash code, or as null when it is unset.
		return "PackageData [buyIf=" + buyIf + ", countRightTestitems="
				+ countRightTestitems + ", packageDetailCount="
				+ packageDetailCount + ", packageInfo=" + packageInfo + "]";
	}
}
