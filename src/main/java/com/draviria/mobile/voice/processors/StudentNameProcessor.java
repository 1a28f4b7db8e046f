/*
 * Ranks students whose names match speech candidates, mixing exact substring matches with fuzzy
 * ones, with limits read from the "Settings" shared preferences. process() first collects
 * full-name matches, or, only when there are none, matches on any name part longer than two
 * characters. It orders these by longer name first, then appends fuzzy PartialRatio matches by
 * descending score. Finally it cuts the list to the display limit.
 */
package com.draviria.mobile.voice.processors;

import android.content.Context;
import android.content.SharedPreferences;

import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.voice.INLPProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import me.xdrop.fuzzywuzzy.FuzzySearch;
import me.xdrop.fuzzywuzzy.model.ExtractedResult;
import me.xdrop.fuzzywuzzy.ratios.PartialRatio;

public class StudentNameProcessor implements INLPProcessor<ArrayList<StudentDTO>> {
    private final List<StudentDTO> mStudents;
    /**
     * Names kept in the same order as mStudents; this is the choices list passed to FuzzySearch.
     */
    private final List<String> mNames;
    private final int mStudentSensitivity;
    private final int mStudentMaxResults;
    private final int mStudentMaxDisplayResults;

    public StudentNameProcessor(List<StudentDTO> students, Context context) {
        mStudents = students;
        SharedPreferences pref = context.getSharedPreferences("Settings", 0);
        // Values are stored as strings and parsed here, so a non-numeric value throws
        // NumberFormatException at construction.
        mStudentSensitivity = Integer.valueOf(pref.getString("STUDENT_SENSITIVITY", "75"));
        mStudentMaxResults = Integer.valueOf(pref.getString("MAX_STUDENT_RESULTS", "3"));
        mStudentMaxDisplayResults = Integer.valueOf(pref.getString("MAX_STUDENT_DISPLAY_RESULTS", "5"));
        mNames = new ArrayList<>();
        for (StudentDTO student : mStudents)
            mNames.add(student.getName());

    }

    @Override
    public ArrayList<StudentDTO> process(String[] candidates) {
        List<StudentDTO> results = new ArrayList<>();

        for (String candidate : candidates) {
            for (StudentDTO student :
                    mStudents) {
                if (candidate.contains(student.getName()) && !results.contains(student)) {
                    results.add(student);
                }
            }
        }

        if (results.isEmpty()) {
            for (String candidate : candidates) {
                for (StudentDTO student :
                        mStudents) {
                    final String names[] = student.getName().split(" ");

                    for (String name : names) {
                        if (name.length() > 2 && candidate.contains(name) && !results.contains(student)) {
                            results.add(student);
                            break;
                        }
                    }
                }
            }
        }

        // Longer names come first, so a student whose name contains a shorter matched name is
        // ranked ahead of that student.
        Collections.sort(results, new StringLengthComparator());

        TreeSet<ExtractedResult> extractedResults = new TreeSet<>(new Comparator<ExtractedResult>() {
            @Override
            public int compare(ExtractedResult a, ExtractedResult b) {
                // ExtractedResult's natural order is by score. Ties break on the name so the
                // TreeSet keeps different names with equal scores instead of dropping one as a
                // duplicate.
                int byScore = a.compareTo(b);
                return byScore != 0 ? byScore : a.getString().compareTo(b.getString());
            }
        });

        // For each candidate, at most mStudentMaxResults names scoring at least
        // mStudentSensitivity are added.
        for (String candidate : candidates) {
            //wuzzy algorithm
            extractedResults.addAll(FuzzySearch.extractTop(candidate, mNames, new PartialRatio(), mStudentMaxResults, mStudentSensitivity));
        }

        // Highest score first. Names already added by the exact or part match are skipped, and
        // when names repeat, the first student with that name not yet listed is taken.
        for (ExtractedResult result : extractedResults.descendingSet()) {
            for (StudentDTO student :
                    mStudents) {
                if (student.getName().equals(result.getString()) && !results.contains(student)) {
                    results.add(student);
                    break;
                }
            }
        }

        // Copied because subList is only a view and the method returns an ArrayList; with the
        // default limit of 5, at most 5 students are returned.
        ArrayList<StudentDTO> studentsArrayList = new ArrayList<>(results.subList(0, Math.min(results.size(), mStudentMaxDisplayResults)));
        return studentsArrayList;
    }

    public static class StringLengthComparator implements Comparator<StudentDTO> {
        @Override
        public int compare(StudentDTO x, StudentDTO y) {
            // Sorts by descending length: names of 7 and 4 characters give 4 - 7 = -3, so the
            // longer comes first.
            return y.getName().length() - x.getName().length();
        }
    }
}
