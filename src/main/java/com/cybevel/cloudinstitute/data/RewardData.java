package com.cybevel.cloudinstitute.data;

/**
 * rewardData数据
 */

public class RewardData extends Base {
}
