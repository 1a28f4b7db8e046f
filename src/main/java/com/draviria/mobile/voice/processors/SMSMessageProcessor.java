/*
 * Extracts an SMS body from speech. It asks StudentNameProcessor for the best-ranked student and
 * returns the text after that student's name in a candidate, or null when no student or name is
 * found.
 */
package com.draviria.mobile.voice.processors;

import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.voice.INLPProcessor;

import java.util.List;

public class SMSMessageProcessor implements INLPProcessor<String> {
    private final StudentNameProcessor mStudentNameProcessor;

    public SMSMessageProcessor(StudentNameProcessor studentNameProcessor) {
        mStudentNameProcessor = studentNameProcessor;
    }

    @Override
    public String process(String[] candidates) {
        List<StudentDTO> students = mStudentNameProcessor.process(candidates);

        if (students == null || students.isEmpty())
            return null;

        // Only the top-ranked student is used to locate the message.
        String studentName = students.get(0).getName();

        for (String candidate :
                candidates) {
            if (candidate.contains(studentName)) {
                // Returns everything after the full name, including the separating space: for name
                // "A B" in "A B hello" the result is " hello".
                return candidate.substring(candidate.indexOf(studentName) + studentName.length());
            }
        }

        // The name was said in part, as StudentNameProcessor matches it: the message follows the
        // last part of the name that was said.
        for (String candidate :
                candidates) {
            int end = -1;
            for (String name : studentName.split(" ")) {
                if (name.length() > 2 && candidate.contains(name))
                    end = Math.max(end, candidate.indexOf(name) + name.length());
            }
            if (end != -1)
                return candidate.substring(end);
        }

        return null;
    }
}
