// Stand-in for the FeelGood survey SDK: what a user answered in a survey.
package com.bytedance.feelgood.config;

public class SurveyData {
    public final String taskId;

    public SurveyData(String taskId) {
        this.taskId = taskId;
    }
}
