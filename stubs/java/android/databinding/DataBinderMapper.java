// Replacement for the mapper that the data-binding compiler generates for an app (no registry
// serves it): this app's binding classes, by the tag their layout's root carries.
package android.databinding;

import android.view.View;

import com.cybevel.cloudinstitute.binding.ActivityErrorListBinding;
import com.cybevel.cloudinstitute.binding.ActivityIntegrationMarketBinding;
import com.cybevel.cloudinstitute.binding.ActivityRankingBinding;
import com.cybevel.cloudinstitute.binding.DialogAchievementsBinding;
import com.cybevel.cloudinstitute.binding.DialogAchievementsContentBinding;
import com.cybevel.cloudinstitute.binding.DialogAdBinding;
import com.cybevel.cloudinstitute.binding.DialogAnswerResultContentBinding;
import com.cybevel.cloudinstitute.binding.DialogLearnStarBigPackageBinding;
import com.cybevel.cloudinstitute.binding.DialogLearnStarBinding;
import com.cybevel.cloudinstitute.binding.DialogLearnStarContentBinding;
import com.cybevel.cloudinstitute.binding.DialogLearnStarRulesBinding;
import com.cybevel.cloudinstitute.binding.DialogPakageBinding;
import com.cybevel.cloudinstitute.binding.FragmentRankingLearnBinding;
import com.cybevel.cloudinstitute.binding.FragmentRankingLearnHeaderBinding;
import com.cybevel.cloudinstitute.binding.FragmentRankingLearnItemBinding;
import com.cybevel.cloudinstitute.binding.FragmentRankingListHeaderBinding;
import com.cybevel.cloudinstitute.binding.FragmentRankingQalistHeaderBinding;
import com.cybevel.cloudinstitute.binding.TitleBarDatabindingBinding;

class DataBinderMapper {

    private DataBinderMapper() {
    }

    /**
     * The binding of the layout whose root carries the tag, or null when no binding class has it.
     */
    static ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, String tag) {
        // Switches on the root's tag alone, where the mapper the data-binding compiler generates
        // switches on the layout id and then checks the tag.
        switch (tag) {
            case "layout/activity_error_list_layout_0":
                return ActivityErrorListBinding.bind(view, bindingComponent);
            case "layout/activity_integration_market_0":
                return ActivityIntegrationMarketBinding.bind(view, bindingComponent);
            case "layout/activity_ranking_0":
                return ActivityRankingBinding.bind(view, bindingComponent);
            case "layout/dialog_achievements_0":
                return DialogAchievementsBinding.bind(view, bindingComponent);
            case "layout/dialog_achievements_content_0":
                return DialogAchievementsContentBinding.bind(view, bindingComponent);
            case "layout/dialog_ad_0":
                return DialogAdBinding.bind(view, bindingComponent);
            case "layout/dialog_answer_result_content_0":
                return DialogAnswerResultContentBinding.bind(view, bindingComponent);
            case "layout/dialog_learn_star_big_package_0":
                return DialogLearnStarBigPackageBinding.bind(view, bindingComponent);
            case "layout/dialog_learn_star_0":
                return DialogLearnStarBinding.bind(view, bindingComponent);
            case "layout/dialog_learn_star_content_0":
                return DialogLearnStarContentBinding.bind(view, bindingComponent);
            case "layout/dialog_learn_star_rules_0":
                return DialogLearnStarRulesBinding.bind(view, bindingComponent);
            case "layout/dialog_pakage_0":
                return DialogPakageBinding.bind(view, bindingComponent);
            case "layout/fragment_ranking_learn_0":
                return FragmentRankingLearnBinding.bind(view, bindingComponent);
            case "layout/fragment_ranking_learn_header_0":
                return FragmentRankingLearnHeaderBinding.bind(view, bindingComponent);
            case "layout/fragment_ranking_learn_item_0":
                return FragmentRankingLearnItemBinding.bind(view, bindingComponent);
            case "layout/fragment_ranking_list_header_0":
                return FragmentRankingListHeaderBinding.bind(view, bindingComponent);
            case "layout/fragment_ranking_qalist_header_0":
                return FragmentRankingQalistHeaderBinding.bind(view, bindingComponent);
            case "layout/titlebar_databinding_0":
                return TitleBarDatabindingBinding.bind(view, bindingComponent);
            default:
                return null;
        }
    }
}
