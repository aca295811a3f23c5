/*
 * Two parallel arrays indexed by user grade level, so gradeNames[i] and gradeIcons[i] describe the
 * same grade.
 */
package com.cybevel.cloudinstitute.common;

import com.cybevel.cloudinstitute.R;

/**
 * 用户等级lv
 * 学员、学咖、学霸、达人、顾问、专家、智库
 */
public class GradeConstants {
    public static final String[] gradeNames = {"学员", "学咖", "学霸", "达人", "顾问", "专家", "智库"};

    public static final int [] gradeIcons = {R.drawable.icon_grade1, R.drawable.icon_grade2, R.drawable.icon_grade3,
            R.drawable.icon_grade4, R.drawable.icon_grade5, R.drawable.icon_grade6, R.drawable.icon_grade7};
}
