import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.StringTokenizer;

import org.apache.commons.math3.distribution.NormalDistribution;

public class Experiment {
    /**
     * Maps a test case ID to the fault IDs it still reveals. RT and OT each keep their own copy,
     * which shrinks as faults are found, and a test fails exactly when it is a key here.
     */
    private HashMap< Integer, ArrayList< Integer > > previousFaultMatrixRT;
    private HashMap< Integer, ArrayList< Integer > > previousFaultMatrixOT;
    /**
     * Occurrence probability per test ID, for IDs 1 up to the sum of domainSize. It is rebuilt
     * from p_i in each runSession.
     */
    private HashMap< Integer, Double > occurrenceProbability;
    private ArrayList< Integer > failedTestCases;
    private ArrayList< Integer > failedTestCases_OT;
    /**
     * IDs OT can still draw without replacement; the pool only shrinks during a session.
     */
    private ArrayList< Integer > potentialTestCases_OT;
    private ArrayList< Integer > selectedTestCasesRT;
    private ArrayList< Integer > cumulativeSelectedTestCasesRT;
    private ArrayList< Integer > cumulativeFailedTestCases_RT;
    private ArrayList< Integer > cumulativeSelectedTestCasesOT;
    private ArrayList< Integer > cumulativeFailedTestCases_OT;
    private ArrayList< Integer > cumulativeNumberFaultsOP, cumulativeNumberFaultsRT;
    /**
     * Scratch value set by updateFaultMatrix: the number of faults detected by its last call.
     */
    private int numberDetectedFaults;
    /**
     * Scratch list filled by updateFaultMatrix with the reliability after each failing test of its
     * last call. It is copied into the _RT or _OT list right after each call.
     */
    private ArrayList< Double > reliabiltiyGrowthList;
    private ArrayList< Double > reliabiltiyGrowthList_RT;
    private ArrayList< Double > reliabiltiyGrowthList_OT;
    /**
     * Filled by computeInterFailureTests with the number of tests executed before each failure, up
     * to reliability 1.0.
     */
    ArrayList<Integer> progressiveTestAtRelGrowth_OT;
    ArrayList<Integer> progressiveTestAtRelGrowth_RT;
    double significance;
    double desiredError;
    double learningFactor;
    int totalTests;
    int numberOfPartitions;
    int[] domainSize;
    double[] p_i;
    String program_name;
    String version_name;
    String coverageCriterion;
    String faultMatrix;

    double reliability; // this is the current Reliability for RT
    double reliabilityOT; // this is the current Reliability for OT

    ArrayList<Double> reliabilitiesSequence_OT;
    ArrayList<Double> reliabilitiesSequence_RT;
    ArrayList<Integer> testCaseSequence;

    // pw objects is used to print on a text file what is done and returned
    private FileWriter output;
    private FileWriter csv_output;
    private FileWriter csv_2_output;
    private FileWriter csv_4_output;
    private FileWriter csv_5_output;

    private PrintWriter pw;
    private PrintWriter csv_w;
    private PrintWriter csv_w_2;
    private PrintWriter csv_w_4;
    private PrintWriter csv_w_5;

    String csv_string;

    /**
     * Copies numberOfPartitions entries of _domainSize, so it must have at least that many. p_i
     * holds -1 until setProfile is called. The text log and four CSV files are opened in append
     * mode, so repeated runs add to existing files.
     */
    public Experiment( int _totalTests, int _numberOfPartitions, String _program_name, String _version_name, int[] _domainSize, String outputFile, double _significance, double _desiredError, double _learningFactor, String _coverageCriterion, String _faultMatrix ) {
        totalTests = _totalTests;
        numberOfPartitions = _numberOfPartitions;
        program_name = _program_name;
        version_name = _version_name;
        domainSize = new int[ numberOfPartitions ];
        p_i = new double[ numberOfPartitions ];
        for( int i = 0; i < numberOfPartitions; i++ ) {
            p_i[ i ] = - 1;
            domainSize[ i ] = _domainSize[ i ];
        }

        significance = _significance;
        desiredError = _desiredError;
        learningFactor = _learningFactor;
        coverageCriterion = _coverageCriterion;
        faultMatrix = _faultMatrix;

        /*
        Setting reliability to 0 by default. This is the reliability for the
        AdReTest technique.
         */
        reliability = 0.0;

        /*
        Current operational testing reliability.
         */
        reliabilityOT = 0.0;

        reliabilitiesSequence_OT = new ArrayList<Double>();
        reliabilitiesSequence_RT = new ArrayList<Double>();
        testCaseSequence = new ArrayList<Integer>();

        // The CSV file names come from outputFile: the "txt" extension becomes "csv" and "output"
        // in the file name, not in its directories, becomes the CSV kind. Worked example:
        // "output_v1.txt" gives "csv_Iterations_v1.csv", "csv_Reps_v1.csv" and so on.
        String csv_outputFile = outputFile.replaceAll( "txt$", "csv" );
        csv_outputFile = csv_outputFile.replaceAll( "output(?=[^/]*$)", "csv_Iterations" );
        System.out.println( "csv_outputFile " + csv_outputFile );

        String csv_2_outputFile = outputFile.replaceAll( "txt$", "csv" );
        csv_2_outputFile = csv_2_outputFile.replaceAll( "output(?=[^/]*$)", "csv_Reps" );
        System.out.println( "csv_2_outputFile " + csv_2_outputFile );

        String csv_4_outputFile = outputFile.replaceAll( "txt$", "csv" );
        csv_4_outputFile = csv_4_outputFile.replaceAll( "output(?=[^/]*$)", "csv_RelGrowthAtFailure" );
        System.out.println( "csv_4_outputFile " + csv_4_outputFile );

        String csv_5_outputFile = outputFile.replaceAll( "txt$", "csv" );
        csv_5_outputFile = csv_5_outputFile.replaceAll( "output(?=[^/]*$)", "csv_NTestsBeforeFailure" );
        System.out.println( "csv_5_outputFile " + csv_5_outputFile );

        try {
            output = new FileWriter( outputFile, true );

            csv_output = new FileWriter( csv_outputFile, true );
            csv_2_output = new FileWriter( csv_2_outputFile, true );
            csv_4_output = new FileWriter( csv_4_outputFile, true );
            csv_5_output = new FileWriter( csv_5_outputFile, true );

        } catch( IOException e ) {
            e.printStackTrace();
        }
        // The writers are buffered. printResults flushes only pw, and the CSV writers, which the
        // getters hand out, are never flushed or closed in this class.
        pw = new PrintWriter( new BufferedWriter( output ) );
        csv_w = new PrintWriter( new BufferedWriter( csv_output ) );
        csv_w_2 = new PrintWriter( new BufferedWriter( csv_2_output ) );
        csv_w_4 = new PrintWriter( new BufferedWriter( csv_4_output ) );
        csv_w_5 = new PrintWriter( new BufferedWriter( csv_5_output ) );

        /*
        Cumulative selected and failed test cases of operational testing
        and of reliability testing.
         */
        cumulativeFailedTestCases_OT = new ArrayList<Integer>();
        cumulativeSelectedTestCasesOT = new ArrayList<Integer>();

        cumulativeFailedTestCases_RT = new ArrayList<Integer>();
        cumulativeSelectedTestCasesRT = new ArrayList<Integer>();

        cumulativeNumberFaultsOP = new ArrayList<Integer>();
        cumulativeNumberFaultsRT = new ArrayList<Integer>();
        numberDetectedFaults = 0;

        reliabiltiyGrowthList = new ArrayList<Double>();
        reliabiltiyGrowthList_RT = new ArrayList<Double>();
        reliabiltiyGrowthList_OT = new ArrayList<Double>();

        /*
        The two lists below hold, for OT and AdReTest, the number of tests
        executed before each failure. They are reset at each call to runSession.
         */
        progressiveTestAtRelGrowth_OT = new ArrayList<Integer>();
        progressiveTestAtRelGrowth_RT = new ArrayList<Integer>();

    }

    /**
     * Copies the first numberOfPartitions values. Reliability stays within [0, 1] only when these
     * are non-negative and sum to at most 1.
     */
    public void setProfile( double[] probabilities ) {
        for( int i = 0; i < numberOfPartitions; i++ )
            p_i[ i ] = probabilities[ i ];
    }

    /**
     * Runs AdReTest (RT) and operational testing (OT) side by side, each on its own copy of the
     * fault matrix. It stops when both reach reliability 1.0 or when totalTests tests have been
     * spent, then compares the two. setProfile must be called first. Returns 1 if RT needed fewer
     * executed tests before its last counted failure, 0 if OT did, and -1 on a tie; when the budget
     * runs out first, the technique that reached 1.0 wins, and if neither did it is a tie. It calls
     * select.py once for every partition that receives tests in an iteration. The instance lists
     * are cleared at the start, so one Experiment can run several sessions in turn.
     */
    public int runSession() throws IOException, InterruptedException {
        double[] probabilities = new double[ numberOfPartitions ];
        double[] oldProbabilities = new double[ numberOfPartitions ];
        double[] numberOfFailures = new double[ numberOfPartitions ];
        double[] failureRate = new double[ numberOfPartitions ];
        double[] unrelContribution = new double[ numberOfPartitions ];

        double[] TestCasePerPartition = new double[ numberOfPartitions ];
        double[] sumExecutedTestCasePerPartition = new double[ numberOfPartitions ];
        double[] numberOfPotentialTests = new double[ numberOfPartitions ];

        /*
        Flags telling whether one of the two techniques, AdReTest or
        operational testing, has already reached reliability 1.0.
         */
        boolean withoutReplacement = true;
        boolean winningSet = false;
        boolean achievedMaxReliabilityRT = false;
        boolean achievedMaxReliabilityOT = false;

        /*
        The variable below define, for each partition, if and when that has
        been filled. Once a partition is filled, there is no need for allocating
        more tests to that partition.
         */
        boolean[] partitionFull = new boolean[ numberOfPartitions ];
        for( int i = 0; i < numberOfPartitions; i++ )
            partitionFull[ i ] = false;

        // a profile must be set before a session is run
        if( p_i[ 0 ] == - 1 ) {
            // Only p_i[0] is checked. The constructor fills every entry with -1, so that value
            // marks that setProfile was never called.
            System.out.println( "ERROR: the SET_PROFILE function should be called first, in order to have a profile defined " );
            System.exit( - 1 );
        }

        /*
        Clearing the global class attributes, so that the same session can be
        run again.
         */
        cumulativeFailedTestCases_OT.clear();
        cumulativeSelectedTestCasesOT.clear();

        cumulativeFailedTestCases_RT.clear();
        cumulativeSelectedTestCasesRT.clear();

        cumulativeNumberFaultsOP.clear();
        cumulativeNumberFaultsRT.clear();

        testCaseSequence.clear();
        reliabilitiesSequence_OT.clear();
        reliabilitiesSequence_RT.clear();

        numberDetectedFaults = 0;
        reliabiltiyGrowthList.clear();
        reliabiltiyGrowthList_RT.clear();

        reliabiltiyGrowthList_OT.clear();

        progressiveTestAtRelGrowth_OT.clear();
        progressiveTestAtRelGrowth_RT.clear();

        /*
        Getting the path and name of the fault matrix, for each run.
         */
        Path filePath = Paths.get( faultMatrix );
        System.out.format( "Selected Fault Matrx path: %s%n", filePath.toString() );
        System.out.format( "Selected Fault Matrix name: %s%n", filePath.getFileName() );

        /*
         * The variable indexCurrentTest holds the number of testcase
         * allocated through out this study.
         */
        int indexCurrentTest = 0;

        /*
        The same fault matrix is loaded both for ReTest and for operational
        testing (OT), so that each technique removes the faults it discovers
        from its own copy.
         */
        previousFaultMatrixRT = loadFaultMatrix( filePath );
        previousFaultMatrixOT = loadFaultMatrix( filePath );

        occurrenceProbability = computeOccurrenceProbability( domainSize, totalTests, p_i );

        failedTestCases = new ArrayList< Integer >();
        potentialTestCases_OT = new ArrayList< Integer >();

        // OT draws from the whole domain, IDs 1 up to the sum of domainSize, whatever the budget
        for( int i = 1; i <= occurrenceProbability.size(); i++ ) {
            potentialTestCases_OT.add( i );
        }

        for( int i = 0; i < numberOfPartitions; i++ ) {
            /*
             * For each partition, the number of tests that can still be executed.
             */
            numberOfPotentialTests[ i ] = domainSize[ i ];

            oldProbabilities[ i ] = 0;
            probabilities[ i ] = p_i[ i ];
            numberOfFailures[ i ] = 0;
            failureRate[ i ] = 0;
            unrelContribution[ i ] = 0;
            TestCasePerPartition[ i ] = 0;
            sumExecutedTestCasePerPartition[ i ] = 0;
        }

        //INITIALIZATION FOR ITERATION 0
        int initialNumberOfTestCases = 0;
        double sumTC_overPartitions = 0;
        boolean allZeroFailure = true;
        boolean retried = false;

        // vector Number of Iterations for each partition
        int[] countIteration = new int[ numberOfPartitions ];
        for( int k = 0; k < numberOfPartitions; k++ ) {
            countIteration[ k ] = 0;
        }

        /*
        Return value for the function runSession:

            `returnValue` is:
                `1`  AdReTest wins the race
                `0`  OT wins the race
                `-1` is a tie

        Initialized to -2, so that there is no confusion on the winner.
         */
        int returnValue = - 2;

        initialNumberOfTestCases = numberOfPartitions;
        sumTC_overPartitions = 0;
        withoutReplacement = false;

        /*
         * selectTestCases_OT select test cases based on the
         * TRUE occurrence probability of the operational profile
         * and not based on the probability associated to each
         * partition from the operational profile
         */
        ArrayList< Integer > selecetdTestCasesPerPartition = selectTestCases_OT( initialNumberOfTestCases, withoutReplacement );
        for( int k = 0; k < numberOfPartitions; k++ ) {
            TestCasePerPartition[ k ] = 0;
        }

        for( int j = 0; j < selecetdTestCasesPerPartition.size(); j++ ) {
            // Maps an ID to its partition through cumulative domain sizes, matching the numbering
            // of computeOccurrenceProbability. Worked example: domainSize [100, 50, 30] sends ID
            // 120 to partition 1, since 120 > 100 and 120 <= 150. IDs must not exceed the sum of
            // domainSize, or domainSize[k + 1] goes past the array.
            double upperLimit = domainSize[ 0 ];
            for( int k = 0; k < numberOfPartitions; k++ ) {
                if( selecetdTestCasesPerPartition.get( j ) <= upperLimit ) {
                    TestCasePerPartition[ k ] += 1;
                    break;
                }
                upperLimit += domainSize[ k + 1 ];
            }

        }

        System.out.println( "Working Directory = " + System.getProperty( "user.dir" ) );
        Runtime.getRuntime().exec( "python select.py " + program_name + " --ver " + version_name + " --cleanup" ).waitFor();

        selectedTestCasesRT = new ArrayList< Integer >();
        failedTestCases.clear();
        String command = null;
        double sumOverPartitions = 0;

        //iterates over partitions to run the selection script
        for( int k = 0; k < numberOfPartitions; k++ ) {
            if( TestCasePerPartition[ k ] != 0 ) {
                System.out.println( "Initial Number of Test cases per partition " + k + " :" + TestCasePerPartition[ k ] );
                // countIteration[k] is the number of earlier requests for partition k and is
                // raised by one after each call.
                command = "python select.py " + program_name + " --ver " + version_name + " -c " + coverageCriterion +
                        " --fm all -i " + countIteration[ k ] + " -p " + k + " -n " + ( int ) TestCasePerPartition[ k ];

                countIteration[ k ]++; // increases the iteration to the next partition
                System.out.println( "Command " + command );
                Process p = Runtime.getRuntime().exec( command ); //start the selection algorithm with the number of new test cases to select
                BufferedReader br = new BufferedReader( new InputStreamReader( p.getInputStream() ) );
                BufferedReader stdError = new BufferedReader( new InputStreamReader( p.getErrorStream() ) );
                /*
                 * "returnCode" is the error code which can be returned by
                 * the executable
                 */
                int returnCode = p.waitFor(); //waits for program "select.py" to be over
                if( returnCode >= 2 ) {
                    throw new IOException( "OS Error: Unable to Find File or other OS error." );
                }

                String str = null;

                /*
                 * Retrieve the list of selected test cases from the
                 * selection algorithm
                 */
                while( br.ready() ) {
                    str = br.readLine();
                    System.out.println( "Reading..." );
                    System.out.println( str );
                }

                // str holds only the last line read from standard output. That line must list the
                // selected IDs separated by commas or spaces.
                StringTokenizer st = new StringTokenizer( str, ", " );
                while( st.hasMoreTokens() )
                    selectedTestCasesRT.add( Integer.parseInt( st.nextToken().trim() ) );

                System.out.println( "Selected Test Cases by RT " + selectedTestCasesRT );

                /*
                 * execute the ReTest test cases by detecting the
                 * errors based on the fault matrix (error data set)
                 */

                failedTestCases = getFailedTests( previousFaultMatrixRT, selectedTestCasesRT );
                System.out.println( "FAILED TEST CASES IN ADAPTIVE RELIABILITY TESTING: " + failedTestCases );

                // selectedTestCasesRT accumulates over all partitions of this iteration, so
                // getFailedTests returns every failure so far in the iteration, not just partition
                // k's. Per-partition failures are therefore the growth of that running total.
                // Worked example: 2 failures after partition 0 and 5 after partition 1 give 2 and
                // 3. A skipped partition leaves sumOverPartitions unchanged, so the next partition
                // still gets only its own share.
                if( k == 0 ) {
                    numberOfFailures[ k ] = failedTestCases.size();
                    sumOverPartitions = numberOfFailures[ k ];
                } else {
                    numberOfFailures[ k ] = failedTestCases.size() - sumOverPartitions;
                    sumOverPartitions = failedTestCases.size();
                }

            } else
                numberOfFailures[ k ] = 0;
        }
        /*
         * Storing cumulative failed test case IDs, and selected test case IDs
         * by RT.
         */
        cumulativeFailedTestCases_RT.addAll( failedTestCases );
        // failedTestCases already covers the whole iteration, so it is added once, after the
        // partition loop.
        cumulativeSelectedTestCasesRT.addAll( selectedTestCasesRT );

        /*
         * At iteration 0, OT executes the same test cases selected by RT.
         */
        if( ! previousFaultMatrixOT.isEmpty() ) {

            failedTestCases_OT = new ArrayList< Integer >();
            int numberOfTestCases_OT = initialNumberOfTestCases;

            // OT runs RT's own selection at iteration 0, so both techniques start from the same
            // tests and the same failures.
            ArrayList< Integer > selecetdTestCasesOT = new ArrayList< Integer >( selectedTestCasesRT );
            System.out.println( "SELECTED TEST CASES BY OPERATIONAL TESTING: " + selecetdTestCasesOT );

            for( int i = 0; i < selecetdTestCasesOT.size(); i++ ) {
                // get returns an Integer, so remove(Object) removes the ID by value; an int
                // argument would remove by position. Taking these IDs out keeps later OT draws
                // without replacement from repeating them.
                potentialTestCases_OT.remove( selecetdTestCasesOT.get( i ) );
            }
            cumulativeSelectedTestCasesOT.addAll( selecetdTestCasesOT );

            failedTestCases_OT = getFailedTests( previousFaultMatrixOT, selecetdTestCasesOT );
            System.out.println( "FAILED TEST CASES IN OPERATIONAL TESTING: " + failedTestCases_OT );

            cumulativeFailedTestCases_OT.addAll( failedTestCases_OT );

            // numberDetectedFaults and reliabiltiyGrowthList are shared scratch state filled by
            // updateFaultMatrix. They are reset before each call and read right after it, before
            // the other technique's call overwrites them.
            numberDetectedFaults = 0; // setting equal to zero the number of detected faults
            reliabiltiyGrowthList.clear();
            HashMap< Integer, ArrayList< Integer > > updatedFaultMatrixOT = updateFaultMatrix( failedTestCases_OT, previousFaultMatrixOT ); // this failed test cases are computed based on the error data set
            previousFaultMatrixOT = updatedFaultMatrixOT;

            reliabiltiyGrowthList_OT.addAll( reliabiltiyGrowthList );

            /*
             * adds number of faults detected by the Operational Testing (OP) at every iteration
             */
            cumulativeNumberFaultsOP.add( numberDetectedFaults );
            System.out.println( "cumulativeNumberFaultsOP " + cumulativeNumberFaultsOP );

            /*
             * compute reliability according to equation 1 of the paper
             */
            reliabilityOT = computeDeliveredReliability( updatedFaultMatrixOT );

            System.out.println( "\nReliability of Operational Testing after " + numberOfTestCases_OT + " test cases(Iteration 0): " + reliabilityOT + "\n" );
        }

        numberDetectedFaults = 0; // setting equal to zero the number of detected faults
        reliabiltiyGrowthList.clear();
        HashMap< Integer, ArrayList< Integer > > updatedFaultMatrixRT = updateFaultMatrix( failedTestCases, previousFaultMatrixRT ); // this failed test cases are computed based on the error set

        System.out.println( "FAILED TEST CASES IN ADAPTIVE RELIABILITY TESTING: " + failedTestCases );
        previousFaultMatrixRT = updatedFaultMatrixRT;
        reliabiltiyGrowthList_RT.addAll( reliabiltiyGrowthList );

        /*
         * adds number of faults detected by the Adaptive Testing (AdRe) at every iteration
         */
        cumulativeNumberFaultsRT.add( numberDetectedFaults );
        System.out.println( "cumulativeNumberFaultsRT " + cumulativeNumberFaultsRT );

        //recompute the reliability of the software
        reliability = computeDeliveredReliability( updatedFaultMatrixRT );

        System.out.println( "\nReliability of Adaptive Reliability Testing at Iteration 0: " + reliability + "\n" );

        for( int i = 0; i < numberOfPartitions; i++ ) {
            indexCurrentTest += TestCasePerPartition[ i ]; // updating index

            /*
             * Updating the total number of test cases already executed.
             */
            sumExecutedTestCasePerPartition[ i ] += TestCasePerPartition[ i ];

        }
        System.out.println( "Test Cases for Iteration 0: " + initialNumberOfTestCases + " \n\n" );
        for( int i = 0; i < numberOfPartitions; i++ )
            System.out.println( "TestCasePerPartition " + i + " at iteration 0:  " + TestCasePerPartition[ i ] + "\n" );

        for( int i = 0; i < numberOfPartitions; i++ )
            System.out.println( "\nnumberOfFailures in partition " + i + " at iteration 0:  " + numberOfFailures[ i ] );

        reliabilitiesSequence_OT.add( reliabilityOT );
        reliabilitiesSequence_RT.add( reliability );
        testCaseSequence.add( indexCurrentTest );

        int checkZeroFailure = 0;
        for( int i = 0; i < numberOfPartitions; i++ ) {
            checkZeroFailure += numberOfFailures[ i ];
            if( checkZeroFailure != 0 ) {
                allZeroFailure = false;
            } else {
                retried = true;
            }
        }
        System.out.println( "indexCurrentTest: " + indexCurrentTest );
        System.out.println( "END OF ITERATION 0 \n\n" );

        // The budget must exceed the numberOfPartitions tests spent in iteration 0, or no adaptive
        // iteration would run.
        if( indexCurrentTest >= totalTests ) {
            System.out.println( "indexCurrentTest: " + indexCurrentTest );
            System.out.println( "ERROR: STOP THE TEST WITHOUT ANY CALL TO IMPORTANCE SAMPLING. The approach in this case is useless "
                    + "\n\n" );
            System.exit( - 1 );
        }

        /*
        Check if both techniques reached reliability 1.0. If they did, then
        terminate the analysis right away, and compare how many tests it took
        to reach the max levels of reliability.
         */

        if( reliability == 1.0 && reliabilityOT == 1.0 ) {
            System.out.println( "\n\nTEST ENDED AT ITERATION 0" );

            computeInterFailureTests();
            printResults();

            // The winner is the technique whose last counted failure came after fewer executed
            // tests. Both lists must have at least one entry.
            if(progressiveTestAtRelGrowth_RT.get( ( progressiveTestAtRelGrowth_RT.size() - 1) ) < progressiveTestAtRelGrowth_OT.get( ( progressiveTestAtRelGrowth_OT.size() - 1) ) ){
                //RT wins
                return 1;
            } else if( progressiveTestAtRelGrowth_RT.get( ( progressiveTestAtRelGrowth_RT.size() - 1) ) > progressiveTestAtRelGrowth_OT.get( ( progressiveTestAtRelGrowth_OT.size() - 1) ) ){
                //OT wins
                return 0;
            } else if( progressiveTestAtRelGrowth_RT.get( ( progressiveTestAtRelGrowth_RT.size() - 1) ).intValue() == progressiveTestAtRelGrowth_OT.get( ( progressiveTestAtRelGrowth_OT.size() - 1) ).intValue() ){
                //tie
                return -1;
            }
        }

        //Check if one of two techniques is able to achieve max reliability, for multiple rounds
        if( ! winningSet ){
            // The first technique to reach 1.0 alone stops running its own tests, and the other
            // keeps going until it reaches 1.0 or the budget runs out. winningSet records only the
            // first technique to get there.
            if( reliability == 1.0 && reliabilityOT < 1.0 ){
                // Reliability technique wins
                winningSet = true;
                returnValue = 1;
                achievedMaxReliabilityRT = true;
            }
            if( reliabilityOT == 1.0 && reliability < 1.0 ){
                // Operational testing wins
                winningSet = true;
                returnValue = 0;
                achievedMaxReliabilityOT = true;
            }
        }

        //NEXT ITERATION RUNS
        int Iteration = 1;
        boolean achievedMaxReliability = false;
        while( indexCurrentTest < totalTests && ! achievedMaxReliability ) {
            int numberOfTestCasesNextIteration = 0;

            if( ! achievedMaxReliabilityRT ) {
                System.out.println( "********* COMPUTING DATA FOR ITERATION " + Iteration + "*******\n" );
                double sumUnrelContribution = 0;
                double sumFailureRate = 0;
                for( int i = 0; i < numberOfPartitions; i++ ) {
                    // failureRate[i] is the share of the previous iteration's tests in partition i
                    // that failed. Worked example: 2 failures out of 8 tests give 0.25.
                    if( TestCasePerPartition[ i ] == 0 )
                        failureRate[ i ] = 0;
                    else
                        failureRate[ i ] = numberOfFailures[ i ] / TestCasePerPartition[ i ];
                    sumFailureRate += failureRate[ i ]; //sum of the failure rates (denominator of equation 3)
                    System.out.println( "Failure Rate " + i + " at iteration " + Iteration + ":   " + failureRate[ i ] );
                }

                // The rates are normalized to sum 1, weighted by the profile probability and
                // normalized again, giving each partition's share of the observed unreliability.
                // Worked example: rates [0.5, 0.5, 0] and p_i [0.6, 0.3, 0.1] give [0.3, 0.15, 0],
                // which becomes [0.667, 0.333, 0] after dividing by 0.45. With no failures at all,
                // every share is 0.
                for( int i = 0; i < numberOfPartitions; i++ ) {
                    if( sumFailureRate == 0 )
                        failureRate[ i ] = 0;
                    else
                        failureRate[ i ] = failureRate[ i ] / sumFailureRate; //normalization of failure rates (equation 3 of the paper)
                    System.out.println( "NORMALIZED Failure Rate " + i + " at iteration " + Iteration + ":   " + failureRate[ i ] );

                    unrelContribution[ i ] = failureRate[ i ] * p_i[ i ]; //term of summation inside equation (6) for the i^th partition
                    sumUnrelContribution += unrelContribution[ i ]; // equation (6)
                }

                System.out.println( "\n" );
                double sumProb = 0;

                for( int i = 0; i < numberOfPartitions; i++ ) {
                    if( sumUnrelContribution == 0 )
                        unrelContribution[ i ] = 0;
                    else
                        unrelContribution[ i ] /= sumUnrelContribution; //normalization of the unrelContribution of each partition

                    System.out.println( "Normalized Unreliability Contribution of partition " + i + " at iteration " + Iteration + ":   " + unrelContribution[ i ] );

                    //compute probabilities using the learning factor mu and equation (7)
                    oldProbabilities[ i ] = probabilities[ i ];
                    System.out.println( "Old Probabilities: " + oldProbabilities[ i ] );
                    // The new probability blends the previous one with 1 minus the partition's
                    // unreliability share, weighted by learningFactor. Worked example:
                    // learningFactor 0.5, old 0.4 and share 0.7 give 0.2 + 0.15 = 0.35. With no
                    // failures every share is 0, so old [0.6, 0.4] becomes [0.8, 0.7], which is
                    // [0.533, 0.467] after normalization.
                    probabilities[ i ] = learningFactor * oldProbabilities[ i ] + ( 1 - learningFactor ) * ( 1 - unrelContribution[ i ] );

                    /*
                    In case a certain partition is full, its allocation probability is set to 0.
                     */
                    if( partitionFull[ i ] ){
                        System.out.println( "Partition " + i + " Full" );
                        // A full partition is set to 0 before the normalization, so it gets no
                        // samples and the other partitions share its mass.
                        probabilities[ i ] = 0.0;
                    }

                    sumProb += probabilities[ i ]; //denominator of equation (8)
                }

                int NonZeroPartitions = 0;
                int indexOfSingleNZP = 0;
                for( int i = 0; i < numberOfPartitions; i++ ) {
                    // After this step the probabilities sum to 1, which importanceSampling needs
                    // for its cumulative bins to cover every sampling point.
                    probabilities[ i ] /= sumProb; //probability used in importance sampling to allocate the next test cases (equation 8)
                    System.out.println( "Probability used to assign test cases to partition  " + i + " at iteration " + Iteration + ":   " + probabilities[ i ] );

                    // update the number of partitions that receive at least one test case before the new importance sampling
                    if( TestCasePerPartition[ i ] != 0 ) {
                        // NonZeroPartitions counts the partitions that received tests in the
                        // previous iteration. It sets the degrees of freedom of the budget in
                        // importanceSampling.
                        NonZeroPartitions += 1;
                        indexOfSingleNZP = i; //this is useful in case only n_p is non null since that partition is automatically set to n_f
                    }
                }
                System.out.println( "\nNumber of partitions that received at least one test case previously " + NonZeroPartitions + "\n" );

                //IMPORTANCE SAMPLING
                Double[] TCPerPartitionNextIter = new Double[ numberOfPartitions ];
                numberOfTestCasesNextIteration = 0;
                System.out.println( "\n--- CALL TO IMPORTANCE SAMPLING ---\n" );
                numberOfTestCasesNextIteration = importanceSampling( TCPerPartitionNextIter, probabilities, NonZeroPartitions, significance, desiredError, numberOfPartitions );

                System.out.println( "Outcome: " + "\nUnadjusted Number Of Test Cases for the Next Iteration: " + numberOfTestCasesNextIteration );

                for( int i = 0; i < numberOfPartitions; i++ ) {
                    System.out.println( "Unadjusted Number of suggested Test Cases per partition: " + TCPerPartitionNextIter[ i ] );
                }
                if( NonZeroPartitions == 1 ) {
                    //this is useful in case only n_p is non null since that partition is automatically set to n_f
                    if( indexCurrentTest + numberOfTestCasesNextIteration > totalTests )
                        TestCasePerPartition[ indexOfSingleNZP ] = totalTests - ( indexCurrentTest + numberOfTestCasesNextIteration );
                    else
                        TestCasePerPartition[ indexOfSingleNZP ] = numberOfTestCasesNextIteration;
                }
                sumTC_overPartitions = 0;
                // importanceSampling returns whole counts stored as Double, so the floor leaves
                // them unchanged.
                for( int i = 0; i < numberOfPartitions; i++ ) {
                    TestCasePerPartition[ i ] = ( int ) Math.floor( TCPerPartitionNextIter[ i ] );
                    sumTC_overPartitions += TestCasePerPartition[ i ];
                }

                // Since I round, I could lost some test cases, I restore the precision at least
                if( ( numberOfTestCasesNextIteration - sumTC_overPartitions ) > 0 )
                    for( int i = 0; i < numberOfTestCasesNextIteration - sumTC_overPartitions; i++ ) {
                        //this is useful in case only n_p is non null since that partition is automatically set to n_f
                        if( NonZeroPartitions == 1 ) {
                            TestCasePerPartition[ indexOfSingleNZP ] += 1;
                        } else // this allocates 1 more test case for the first (numSues-SumFloatValue) partitions
                            TestCasePerPartition[ i % indexOfSingleNZP ] += 1;
                    }
                int toRedistribute = 0;
                int remainingTests = 0;
                // in this case, I assigned more test cases than the remaining ones, which means I assigned the last ones
                if( numberOfTestCasesNextIteration > ( totalTests - indexCurrentTest ) ) {
                    System.out.println( "WARNING: assigned more tests than available tests, maybe testing budget is ending" );
                    System.out.println( "Total tests: " + totalTests );
                    System.out.println( "Remaining tests: " + ( totalTests - indexCurrentTest ) );

                    remainingTests = totalTests - indexCurrentTest;
                    sumTC_overPartitions = 0;
                    for( int i = 0; i < numberOfPartitions; i++ ) {
                        // When the sampled budget exceeds what is left, each partition's share is
                        // scaled by remaining / sampled and floored. Worked example: 10 tests left
                        // and a sampled 40 split [20, 12, 8] give [5, 3, 2]. A split of [15, 15,
                        // 10] with 7 left gives [2, 2, 1], leaving 2 tests for the top-up below.
                        TestCasePerPartition[ i ] = ( int ) Math.floor( TCPerPartitionNextIter[ i ] * ( ( double ) remainingTests / numberOfTestCasesNextIteration ) );
                        sumTC_overPartitions += TestCasePerPartition[ i ];
                    }

                    // Since I round, datapartitions risk to lose some test cases, we restore the precision at least
                    if( ( remainingTests - sumTC_overPartitions ) > 0 ) {
                        // k restarts at 0 on every pass, so leftover tests go one at a time to the
                        // lowest-numbered partition that is not full. The next partition is used
                        // only once that one fills. If every partition is full, the test is not
                        // placed.
                        for( int i = 0; i < remainingTests - sumTC_overPartitions; i++ ) {
                            // this allocates 1 more test case to the first partition that is not full
                            int k = 0;
                            while( k < numberOfPartitions ) {
                                if( partitionFull[ k ] )
                                    k++;
                                else {
                                    TestCasePerPartition[ k ] += 1;

                                    /*
                                    Make sure that we are not allocating more test
                                    cases than a partition can still hold.
                                     */
                                    if( TestCasePerPartition[ k ] >= domainSize[ k ] - sumExecutedTestCasePerPartition[ k ] ){
                                        partitionFull[ k ] = true;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    for( int i = 0; i < numberOfPartitions; i++ ) {
                        System.out.println( "RESCALED number of tests pre partition: " + TestCasePerPartition[ i ] );
                    }
                }

                /*
                Check the number of available/potential tests that can be allocated
                to each partition. Tests that exceed it are redistributed to
                partitions that still have room.
                 */

                double[] tempSumExecutedTestCasePerPartition =  new double[numberOfPartitions];
                for( int i = 0; i < numberOfPartitions; i++ ) {
                    tempSumExecutedTestCasePerPartition[i] = sumExecutedTestCasePerPartition[i];
                }

                int diff = 0;
                for( int i = 0; i < numberOfPartitions; i++ ) {
                    // The room left in a partition is its domain size minus the tests already run
                    // there. Worked example: a domain of 50 with 45 run leaves 5. An allocation of
                    // 8 is cut to 5, the partition is marked full, and 3 tests go to
                    // toRedistribute.
                    numberOfPotentialTests[ i ] = domainSize[ i ]  - tempSumExecutedTestCasePerPartition[i];
                    if( TestCasePerPartition[ i ] > numberOfPotentialTests[ i ] ) {
                        System.out.println( "\nWARNING: Number of Tests to execute for partition " + i + " exceeded the residual tests that can be done\n" );
                        System.out.println( tempSumExecutedTestCasePerPartition[i] + " tests already executed for this partition." );
                        System.out.println( numberOfPotentialTests[ i ] + " tests that could still be executed." );
                        System.out.println( TestCasePerPartition[ i ] + " tests assigned to this partition." );
                        partitionFull[ i ] = true;

                        /*
                         * Moving the excess tests of this partition to the
                         * number of tests to redistribute.
                         */
                        diff = ( int ) ( TestCasePerPartition[ i ] - numberOfPotentialTests[ i ] );
                        toRedistribute += diff;
                        System.out.println( "\n Tests to Redistribute: " + toRedistribute );
                        TestCasePerPartition[ i ] -= diff;
                    }

                    if( TestCasePerPartition[ i ] == numberOfPotentialTests[ i ] ) {
                        //this partition is full, there is no need to allocate test cases here anymory
                        partitionFull[ i ] = true;
                    }
                }

                int partitionAvailable = 0;
                int[] availability = new int[ numberOfPartitions ];

                for( int i = 0; i < numberOfPartitions; i++ ) {
                    // the following two lines will save what leftover tests
                    // we can still execute for each partition
                    if( numberOfPotentialTests[ i ] - TestCasePerPartition[ i ] > 0 ) {
                        partitionAvailable += 1;
                        // availability is the room still left after this iteration's allocation.
                        // It caps how many redistributed tests a partition can take.
                        availability[ i ] = ( int ) ( numberOfPotentialTests[ i ] - TestCasePerPartition[ i ] );
                    }
                }

                // Excess tests go to partitions in index order, each filled up to its room before
                // moving on; anything beyond the total room is not allocated. Worked example: 3
                // tests to move with room [0, 2, 4] give 2 to partition 1 and 1 to partition 2.
                if( toRedistribute != 0 ) {
                    for( int i = 0; i < numberOfPartitions; i++ ) {
                        if( availability[ i ] > 0 ) {
                            if( toRedistribute <= availability[ i ] ) {
                                if( toRedistribute == availability[ i ] )
                                    partitionFull[ i ] = true;
                                TestCasePerPartition[ i ] += toRedistribute;
                                System.out.println( "\n Redistributed " + toRedistribute + " tests to partition " + i );
                                toRedistribute = 0;
                            } else {
                                TestCasePerPartition[ i ] += availability[ i ];
                                toRedistribute -= availability[ i ];
                                System.out.println( "\nRedistributed " + availability[ i ] + " tests to partition " + i );
                            }
                        }
                    }
                    System.out.println( "\n END Redistribution \n" );
                }

                // The total is recomputed after capping and redistribution. OT uses this same
                // figure, so both techniques spend the same number of tests per iteration.
                numberOfTestCasesNextIteration = 0;
                for( int i = 0; i < numberOfPartitions; i++ )
                    numberOfTestCasesNextIteration += TestCasePerPartition[ i ];

                // A zero allocation would stall the loop, so at least one test goes to the first
                // partition that is not full.
                if( numberOfTestCasesNextIteration == 0 ) {
                    for( int i = 0; i < numberOfPartitions; i++ ) {
                        if( ! partitionFull[ i ] ) {
                            TestCasePerPartition[ i ] = 1;
                            numberOfTestCasesNextIteration = 1;
                            break;
                        }
                    }
                }

                if( numberOfTestCasesNextIteration == 0 ) {
                    System.out.println( "ERROR: ALL PARTITIONS ARE FULL, BUT THERE ARE STILL TESTS TO EXECUTE. POSSIBLE MISMATCH BETWEEN NUMBER OF TESTS AND PARTITION SIZE" );
                    System.exit( - 1 );
                }

                System.out.println( "Adjusted Number Of Test Cases for the Next Iteration: " + numberOfTestCasesNextIteration );
                for( int i = 0; i < numberOfPartitions; i++ ) {
                    System.out.println( "TestCasePerPartition " + i + ":  " + TestCasePerPartition[ i ] );
                }

                for( int i = 0; i < numberOfPartitions; i++ ) {
                    System.out.println( "TRUE " + i + " : " + partitionFull[ i ] );
                }

                System.out.println( "\n" );

                for( int i = 0; i < numberOfPartitions; i++ ) {
                    System.out.println( "Cumulative sumExecutedTestCasePerPartition partition " + i + " at iteration " + Iteration + " : " + sumExecutedTestCasePerPartition[ i ] );
                }

                System.out.println( "\n ---- EXECUTE TESTS BY THE PYHTON SELEXTION ALGORITHM ---\n" );

                selectedTestCasesRT.clear();
                failedTestCases.clear();
                command = null;
                sumOverPartitions = 0;
                for( int k = 0; k < numberOfPartitions; k++ ) {
                    //if Number of test cases per partition is greater than zero
                    if( TestCasePerPartition[ k ] != 0 ) {

                        //partition k,8 tc's, return tc id's: 25,10 ..
                        command = "python select.py " + program_name + " --ver " + version_name + " -c " + coverageCriterion +
                                " --fm all -i " + countIteration[ k ] + " -p " + k + " -n " + ( int ) TestCasePerPartition[ k ];

                        countIteration[ k ]++; // increases the iteration to the next partition
                        System.out.println( "Python Command: " + command );
                        Process p = Runtime.getRuntime().exec( command );
                        BufferedReader br = new BufferedReader( new InputStreamReader( p.getInputStream() ) );
                        BufferedReader stdError = new BufferedReader( new InputStreamReader( p.getErrorStream() ) );
                        /*
                        * "returnCode" is the error code which can be returned by
                        * the executable
                        */
                        int returnCode = p.waitFor(); //waits for program "select.py" to be over
                        if( returnCode >= 2 ) {
                            throw new IOException( "OS Error: Unable to Find File or other OS error." );
                        }

                        String str = null;

                        /*
                         * Retrieve the list of selected test cases from the
                         * selection algorithm
                         */
                        while( br.ready() ) {
                            str = br.readLine();
                            System.out.println( "Reading stdin..." );
                            System.out.println( str );
                        }

                        // print what the selection algorithm wrote on stderr; str keeps the last
                        // line of stdout, the selected IDs
                        if( ! br.ready() ) {
                            while( stdError.ready() ) {
                                String errorLine = stdError.readLine();
                                System.out.println( "Reading stderr..." );
                                System.out.println( errorLine );
                            }
                        }
                        StringTokenizer st = new StringTokenizer( str, ", " );

                    /*
                        counter for the number of selected test cases per partition,
                        to check whether the selection script picks the same number
                        of tests that were assigned to partition k.
                    */
                        int numberOfPerPartitionTestCases = 0;
                        while( st.hasMoreTokens() ) {
                            selectedTestCasesRT.add( Integer.parseInt( st.nextToken().trim() ) );
                            numberOfPerPartitionTestCases++;
                        }

                        System.out.println( "Number of assigned Test Cases by RT to partition " + k + " :" + TestCasePerPartition[ k ] );
                        System.out.println( "Number of selected Test Cases by RT in partition " + k + " :" + numberOfPerPartitionTestCases );
                        System.out.println( "Selected Test Cases by RT :" + selectedTestCasesRT );

                        /*
                         * the number of selected test cases per partition
                         * is not equal to the one that was assigned:
                         * stop the session.
                         */
                        if( numberOfPerPartitionTestCases != TestCasePerPartition[ k ] ) {
                            System.exit( - 1 );
                        }
                        /*
                        * execute the new test cases by detecting the
                        * errors based on the fault matrix (error data set)
                        */
                        failedTestCases = getFailedTests( previousFaultMatrixRT, selectedTestCasesRT );
                        System.out.println( "FAILED TEST CASES IN ADAPTIVE RELIABILITY TESTING: " + failedTestCases );

                        if( k == 0 ) {
                            numberOfFailures[ k ] = failedTestCases.size();
                            sumOverPartitions = numberOfFailures[ k ];
                        } else {
                            numberOfFailures[ k ] = failedTestCases.size() - sumOverPartitions;
                            sumOverPartitions = failedTestCases.size();
                        }
                    } else
                        numberOfFailures[ k ] = 0;
                }

                cumulativeFailedTestCases_RT.addAll( failedTestCases );
                cumulativeSelectedTestCasesRT.addAll( selectedTestCasesRT );

                numberDetectedFaults = 0; // setting equal to zero the number of detected faults
                reliabiltiyGrowthList.clear();
                updatedFaultMatrixRT = updateFaultMatrix( failedTestCases, previousFaultMatrixRT );
                previousFaultMatrixRT = updatedFaultMatrixRT;

                reliabiltiyGrowthList_RT.addAll( reliabiltiyGrowthList );

                /*
                 * adds number of faults detected by the Adaptive Testing (AdRe) at every iteration
                 */
                cumulativeNumberFaultsRT.add( numberDetectedFaults );


                // If OT already reached the max reliability, it detects no more
                // faults: 0 is added for OT, so that the fault lists of the two
                // techniques keep one entry per iteration.
                if( achievedMaxReliabilityOT ){
                    cumulativeNumberFaultsOP.add( 0 );
                }

                System.out.println( "cumulativeNumberFaultsRT " + cumulativeNumberFaultsRT );

                //recompute the reliability of the software
                reliability = computeDeliveredReliability( updatedFaultMatrixRT );

                System.out.println( "\nRELIABILITY of Adaptive Reliability Testing at iteration " + Iteration + " : " + reliability + "\n" );
            }

            if( ! achievedMaxReliabilityOT ) {
                int numberOfTestCases_OT;

                /*
                Once AdReTest has reached reliability 1.0, OT executes only
                1 test case per iteration.
                 */
                if( achievedMaxReliabilityRT ){
                    // numberOfTestCasesNextIteration stays 0 when the RT block is skipped, so OT
                    // is given one test per iteration here instead.
                    numberOfTestCases_OT = 1;
                } else {
                    numberOfTestCases_OT = numberOfTestCasesNextIteration;
                }

                /*
                Select and execute the OT test cases, remove the discovered
                faults from the fault matrix and compute the current
                operational testing reliability.
                 */

                reliabilityOT = 0;
                if( ! previousFaultMatrixOT.isEmpty() ) {

                    failedTestCases_OT.clear();
                    withoutReplacement = true;
                    // From iteration 1 on, OT draws without replacement, so each test runs at most
                    // once in OT after iteration 0.
                    ArrayList< Integer > selecetdTestCasesOT = selectTestCases_OT( numberOfTestCases_OT, withoutReplacement );
                    System.out.println( "SELECTED TEST CASES BY OPERATIONAL TESTING: " + selecetdTestCasesOT );

                /*
                 * Adding the test cases executed by OT in this step,
                 * in order to compute interfailure distances.
                 */
                    cumulativeSelectedTestCasesOT.addAll( selecetdTestCasesOT );

                    failedTestCases_OT = getFailedTests( previousFaultMatrixOT, selecetdTestCasesOT );
                    System.out.println( "FAILED TEST CASES IN OPERATIONAL TESTING: " + failedTestCases_OT );

                    cumulativeFailedTestCases_OT.addAll( failedTestCases_OT );

                    numberDetectedFaults = 0; // setting equal to zero the number of detected faults
                    reliabiltiyGrowthList.clear();
                    HashMap< Integer, ArrayList< Integer > > updatedFaultMatrixOT = updateFaultMatrix( failedTestCases_OT, previousFaultMatrixOT ); // this failed test cases are computed based on the error data set
                    previousFaultMatrixOT = updatedFaultMatrixOT;

                    reliabiltiyGrowthList_OT.addAll( reliabiltiyGrowthList );

                    /*
                     * adds number of faults detected by the Operational Testing (OP) at every iteration
                     */
                    cumulativeNumberFaultsOP.add( numberDetectedFaults );
                    // RT no longer runs: it detects 0 faults in this iteration
                    if( achievedMaxReliabilityRT ){
                        cumulativeNumberFaultsRT.add( 0 );
                    }
                    System.out.println( "cumulativeNumberFaultsOP " + cumulativeNumberFaultsOP );

                    /*
                     * compute reliability according to equation 1 of the paper
                     */
                    reliabilityOT = computeDeliveredReliability( updatedFaultMatrixOT );


                }else{
                    reliabilityOT = computeDeliveredReliability( previousFaultMatrixOT );
                }

                System.out.println( "\nReliability of Operational Testing after " + ( numberOfTestCases_OT + indexCurrentTest ) + " test cases (iteration " + Iteration + "): " + reliabilityOT + "\n" );

                if( reliabilityOT == 1.0 ){
                    achievedMaxReliabilityOT = true;
                }
            }

            // When RT no longer runs, TestCasePerPartition still holds RT's last allocation. The
            // sum below is therefore corrected afterwards for that case.
            int indexCurrentTestTemp = indexCurrentTest;
            for( int i = 0; i < numberOfPartitions; i++ ) {
                indexCurrentTest += TestCasePerPartition[ i ];

                /*
                Updating the total number of test cases already executed.
                 */
                sumExecutedTestCasePerPartition[ i ] += TestCasePerPartition[ i ];

                System.out.println( "numberOfFailures observed for partition  " + i + ":  " + numberOfFailures[ i ] );
            }

            System.out.println( "\n" );
            for( int i = 0; i < numberOfPartitions; i++ ) {
                System.out.println( "Cumulative sumExecutedTestCasePerPartition partition " + i + " at iteration " + Iteration + " : " + sumExecutedTestCasePerPartition[ i ] );
            }

            System.out.println( "\nindexCurrentTest (executed tests) at iteration " + Iteration + ": " + indexCurrentTest + " \n\n" );

            /*
            Once RT has reached reliability 1.0, only OT goes on, with one
            test per iteration; when both have reached it, the index no
            longer increases.
             */
            if( achievedMaxReliabilityRT && !achievedMaxReliabilityOT ){
                indexCurrentTest = indexCurrentTestTemp + 1;
                System.out.println( "\n Updated indexCurrentTest (executed tests) at iteration " + Iteration + ": " + indexCurrentTest + " \n\n" );
            }
            if( achievedMaxReliabilityRT && achievedMaxReliabilityOT ){
                indexCurrentTest = indexCurrentTestTemp;
                System.out.println( "\n Updated indexCurrentTest (executed tests) at iteration " + Iteration + ": " + indexCurrentTest + " \n\n" );
            }

            reliabilitiesSequence_OT.add( reliabilityOT );
            reliabilitiesSequence_RT.add( reliability );

            testCaseSequence.add( indexCurrentTest );

            System.out.println( "\n ******** END OF ITERATION " + Iteration + " **********\n\n" );
            Iteration++;

            if( reliability == 1.0 && reliabilityOT == 1.0 ) {
                achievedMaxReliability = true;
            }

            if( ! winningSet ){
                if( reliability == 1.0 && reliabilityOT < 1.0 ){
                    // Reliability technique wins
                    winningSet = true;
                    achievedMaxReliabilityRT = true;
                }
                if( reliabilityOT == 1.0 && reliability < 1.0 ){
                    // Operational testing wins
                    winningSet = true;
                    achievedMaxReliabilityOT = true;
                }
            }
        }

        /*
        The winner is the technique that needed fewer executed tests to reach
        its last failure before reliability 1.0, or the only one that reached it.
         */

        computeInterFailureTests();

        printResults();
        // A technique that did not reach reliability 1.0 within the budget has no last failure:
        // the other one wins if it got there, and if neither did it is a tie.
        if( progressiveTestAtRelGrowth_RT.isEmpty() || progressiveTestAtRelGrowth_OT.isEmpty() ) {
            if( achievedMaxReliabilityRT )
                return 1;
            if( achievedMaxReliabilityOT )
                return 0;
            return - 1;
        }
        if(progressiveTestAtRelGrowth_RT.get( ( progressiveTestAtRelGrowth_RT.size() - 1) ) < progressiveTestAtRelGrowth_OT.get( ( progressiveTestAtRelGrowth_OT.size() - 1) ) ){
            //RT wins
            return 1;
        } else if( progressiveTestAtRelGrowth_RT.get( ( progressiveTestAtRelGrowth_RT.size() - 1) ) > progressiveTestAtRelGrowth_OT.get( ( progressiveTestAtRelGrowth_OT.size() - 1) ) ){
            //OT wins
            return 0;
        } else if( progressiveTestAtRelGrowth_RT.get( ( progressiveTestAtRelGrowth_RT.size() - 1) ).intValue() == progressiveTestAtRelGrowth_OT.get( ( progressiveTestAtRelGrowth_OT.size() - 1) ).intValue() ){
            //tie
            return -1;
        }

        return returnValue;
    }

    /**
     * This function has the role to compute values holding the
     * number of test cases performed in order to get to the first, second,
     * etc. fault for both RT and OT.
     */
    private void computeInterFailureTests() {
        // For each failure up to and including the one that brought reliability to 1.0, records
        // its position in the list of executed tests, which is the number of tests run before it
        // (0-based). Entry i of a growth list belongs to entry i of the matching failed-test list,
        // since both are appended per failing test in the same order. Worked example: executed
        // [12, 40, 7, 33] and failures [40, 33] give [1, 3].
        int indexAtRelOne;

        // indexOf returns the first 1.0, so failures after that point are left out. If reliability
        // never reached 1.0 it returns -1 and nothing is added.
        indexAtRelOne = reliabiltiyGrowthList_OT.indexOf( 1.0 );
        for( int index = 0; index <= indexAtRelOne; index++ ) {
            progressiveTestAtRelGrowth_OT.add( cumulativeSelectedTestCasesOT.indexOf( cumulativeFailedTestCases_OT.get( index ) ) );
        }

        indexAtRelOne = reliabiltiyGrowthList_RT.indexOf( 1.0 );
        for( int index = 0; index <= indexAtRelOne; index++ ) {
            progressiveTestAtRelGrowth_RT.add( cumulativeSelectedTestCasesRT.indexOf( cumulativeFailedTestCases_RT.get( index ) ) );
        }

    }

    /**
     * Turns the allocation probabilities into a test budget for the next iteration and splits it
     * over the partitions. The budget is a chi-square quantile divided by 2 * desiredError, using
     * NonZeroPartitions - 1 degrees of freedom, or NonZeroPartitions when that is at most 1. The
     * split is drawn by systematic sampling over the probabilities sorted in descending order, and
     * each sample adds one test to one sorted position.
     */
    private static int importanceSampling( Double[] TCPerPartitionNextIter,
            double probabilities[],
            int NonZeroPartitions,
            double significance,
            double desiredError,
            int numberOfPartitions )
    {

        /**
         * apply importance sampling to compute the total number of test
         * cases for the next iteration and the way in which they are
         * distributed among the partitions (hence p_i).
         */
        ArrayList< Double > prob = new ArrayList< Double >();
        for( int i = 0; i < probabilities.length; i++ )
            prob.add( probabilities[ i ] );

        /*
        Copy of the probabilities in the original order, used to map the
        sorted positions back to the partitions.
         */
        ArrayList< Double > probVectorToStoreIndexes = new ArrayList< Double >( prob );

        // Sorting and then reversing leaves the probabilities in descending order, so the largest
        // ones occupy the first cumulative bins.
        Collections.sort( prob );
        Collections.reverse( prob );

        double[] b = new double[ numberOfPartitions ];
        double[] NT = new double[ numberOfPartitions ];
        b[ 0 ] = prob.get( 0 );

        for( int i = 0; i < numberOfPartitions; i++ ) {
            NT[ i ] = 0;
        }

        // b holds running sums of the sorted probabilities. Its last value is their total, which
        // is 1 after the caller's normalization, so every sampling point below falls inside some
        // bin.
        for( int i = 1; i < numberOfPartitions; i++ )
            b[ i ] = b[ i - 1 ] + prob.get( i );

        NormalDistribution nd;
        nd = new NormalDistribution();
        // z is the standard normal quantile at 1 - significance, about 1.645 for significance
        // 0.05. significance must lie strictly between 0 and 1 for z to be finite.
        double z = nd.inverseCumulativeProbability( 1 - significance );

        int numberOfTestCaseNextIter;
        if( NonZeroPartitions <= 1 ) {
            // With at most one partition in use, df is NonZeroPartitions itself and the result is
            // then halved, rounding up. Worked example: z ≈ 1.645 and desiredError 0.05 give
            // floor(10 * 1.553^3) = 37, then ceil(37 / 2.0) = 19.
            numberOfTestCaseNextIter = ( int ) Math.floor( ( NonZeroPartitions / ( 2 * desiredError ) ) * Math.pow( ( 1 - ( 2.0 / ( 9.0 * ( NonZeroPartitions ) ) ) + Math.sqrt( 2.0 / ( 9.0 * ( NonZeroPartitions ) ) ) * z ), 3 ) );
            numberOfTestCaseNextIter = ( int ) Math.ceil( numberOfTestCaseNextIter / 2.0 );
            for( int i = 0; i < numberOfPartitions; i++ )
                TCPerPartitionNextIter[ i ] = 0.0;
        } else {
            // The cube term is the Wilson–Hilferty approximation of the chi-square quantile with
            // df = NonZeroPartitions - 1 at level 1 - significance. Worked example: significance
            // 0.05 gives z ≈ 1.645. Three partitions with tests give df = 2 and a cube of about
            // 1.437^3 ≈ 2.97. With desiredError 0.05 the count is floor(20 * 2.97) = 59, close to
            // the exact quantile 5.99 / 0.1.
            numberOfTestCaseNextIter = ( int ) Math.floor( ( ( NonZeroPartitions - 1 ) / ( 2 * desiredError ) ) * Math.pow( ( 1 - ( 2.0 / ( 9.0 * ( NonZeroPartitions - 1 ) ) ) + Math.sqrt( 2.0 / ( 9.0 * ( NonZeroPartitions - 1 ) ) ) * z ), 3 ) );
        }

        // systematic sampling over the cumulative sorted probabilities
        double r[] = new double[ numberOfTestCaseNextIter + 1 ];
        // Systematic sampling takes one random start in [0, 1/n) and then n points spaced 1/n
        // apart. r has one extra slot because the last pass writes r[j + 1]. Worked example: n = 4
        // and sorted probabilities [0.5, 0.3, 0.2] give b = [0.5, 0.8, 1.0]. A start of 0.1 yields
        // the points 0.1, 0.35, 0.6, 0.85 and the counts [2, 1, 1].
        r[ 0 ] = ( Math.random() * ( 1.0 / numberOfTestCaseNextIter ) );

        int j;
        int i = 0;
        for( j = 0; j < numberOfTestCaseNextIter; j++ ) {
            // i is never reset, which works because the points grow with j. Each bin receives
            // either the floor or the ceiling of n times its probability.
            while( r[ j ] > b[ i ] )
                i++;
            NT[ i ] = NT[ i ] + 1;
            r[ j + 1 ] = r[ j ] + ( 1.0 / numberOfTestCaseNextIter );
        }

        /*
        update the number of test cases per partition for the next iteration,
        mapping the sorted positions back to the partitions.
         */
        for( int k = 0; k < prob.size(); k++ ) {
            // Sorted positions are mapped back to partitions by looking up each partition's
            // original probability in the sorted list, each position once.
            int index = prob.indexOf( probVectorToStoreIndexes.get( k ) );
            TCPerPartitionNextIter[ k ] = NT[ index ];
            prob.set( index, null ); // taken, so an equal probability maps to the next position
        }
        return numberOfTestCaseNextIter;
    }

    /**
     * Reads a fault matrix written as one map literal from test case ID to the fault IDs it
     * reveals, such as "{1: [3, 5], 2: [5]}". Each call builds a new, separate map, which is how
     * RT and OT get their own copies.
     */
    private static HashMap< Integer, ArrayList< Integer > > loadFaultMatrix( Path file ) {
        HashMap< Integer, ArrayList< Integer > > matrix = new HashMap< Integer, ArrayList< Integer > >();
        Scanner scan = null;
        ArrayList< String > linesList = new ArrayList< String >();
        try {
            scan = new Scanner( file );

        } catch( IOException e ) {
            System.out.println( "Error in reading the fault matrix file" );
            e.printStackTrace();
            System.exit( - 1 );
        }

        String[] lines = null;
        // Each line read replaces lines, so only the last line of the file is parsed, and the
        // whole matrix has to sit on that line.
        while( scan.hasNext() )
            lines = scan.nextLine().split( "]," );
        scan.close();

        // For the example above, splitting on "]," leaves "{1: [3, 5" and " 2: [5]}". The opening
        // brace becomes a space, and the last two characters, "]}", are cut from the final entry,
        // leaving " 2: [5".
        lines[ 0 ] = lines[ 0 ].replace( "{", " " );
        lines[ lines.length - 1 ] = lines[ lines.length - 1 ].substring( 0, lines[ lines.length - 1 ].length() - 2 );
        for( int i = 0; i < lines.length; i++ )
            linesList.add( lines[ i ] );

        Iterator< String > it = linesList.iterator();

        Integer ID_TestCase = null;
        while( it.hasNext() ) {
            String line = it.next();

            StringTokenizer st = new StringTokenizer( line );

            ArrayList< Integer > faultList = new ArrayList< Integer >();
            while( st.hasMoreTokens() ) {
                // Passing ":" switches the tokenizer's delimiter to the colon. " 2: [5" then
                // yields "2" as the test ID and "[5" as the fault list. The leading bracket is
                // dropped before the fault IDs are split on commas and spaces.
                String token = st.nextToken( ":" ).trim();
                if( token.contains( "[" ) ) {

                    StringTokenizer stFaultList = new StringTokenizer( token.substring( 1, token.length() ), ", " );

                    while( stFaultList.hasMoreTokens() ) {
                        faultList.add( Integer.parseInt( stFaultList.nextToken().trim() ) );
                    }
                    continue;
                }

                ID_TestCase = Integer.parseInt( token );
            }

            // An entry written as "[]" gets an empty fault list, which computeDeliveredReliability
            // later drops. A repeated test ID keeps only its last list.
            matrix.put( ID_TestCase, faultList );
        }

        return matrix;

    }

    /**
     * Test case IDs are numbered from 1, partition by partition, and every test in partition j
     * gets p_j / d_j. Worked example: p = [0.5, 0.3, 0.2] and d = [100, 50, 20] give 0.005 to IDs
     * 1 to 100, 0.006 to IDs 101 to 150 and 0.01 to IDs 151 to 170. The values add up to the sum
     * of p, here 1.
     */
    private HashMap< Integer, Double > computeOccurrenceProbability( int[] domainSize, int totalTests, double[] probabilities ) {
        /*
         * the returned HashMap is filled with TRUE occurrence
         * probabilities computed as P(i,j) =p_i/d_i, where p_i is the
         * probability of the i partition in the operational profile
         * and d_i is the domain size of the i partition.
         */
        HashMap< Integer, Double > occurrenceProb = new HashMap< Integer, Double >();
        int IDTestCase = 1;

        for( int j = 0; j < domainSize.length; j++ )
            for( int i = 0; i < domainSize[ j ]; i++ ) {
                occurrenceProb.put( IDTestCase, probabilities[ j ] / domainSize[ j ] );
                IDTestCase++;
            }

        // sum of the occurrence probabilities (not checked)
        double sum = 0;
        for( int k = 1; k <= occurrenceProb.size(); k++ ) {
            sum += occurrenceProb.get( k );
        }

        return occurrenceProb;
    }

    /*
    When a test case is removed, reliability increase, since the corresponding
    subdomain is no more part of the unreliability.
     */
    private HashMap< Integer, ArrayList< Integer > > updateFaultMatrix( ArrayList< Integer > failedTestCases, HashMap< Integer, ArrayList< Integer > > faultMatrix ) {
        // Returns the fault matrix left after the failing tests' faults are removed. It resets and
        // sets numberDetectedFaults and appends one reliability value per failing test to
        // reliabiltiyGrowthList, so callers clear that list before the call and copy it right
        // after. With no failing tests it returns an unchanged copy and appends nothing. The copy
        // constructor copies only the map: the fault lists are the same objects as in faultMatrix,
        // so the list removals below also show through the map passed in.
        HashMap< Integer, ArrayList< Integer > > newFaultMatrix = new HashMap< Integer, ArrayList< Integer > >( faultMatrix );
        ArrayList< Integer > faultsToRemove = new ArrayList<>();
        int listEmpty = 0;
        int j = 0;

        // number of faults detected in this iteration
        numberDetectedFaults = 0;

        if( ! failedTestCases.isEmpty() ) {

            for( int i = 0; i < failedTestCases.size(); i++ ) {

                // use the detected faults by the Ad/RT to remove the faults from the
                // fault matrix ( reliability increases )
                faultsToRemove = newFaultMatrix.get( failedTestCases.get( i ) );

                //remove the faults that you already discovered before any comparison. Note that each faults should
                // be counted by appearing once in faultToRemove list
                newFaultMatrix.remove( failedTestCases.get( i ) );

                // A null here means the test has no entry. Either an earlier failing test removed
                // all its faults and it was dropped, or it was never in the matrix.
                if( faultsToRemove != null ) {

                    // add the values of the detected faults to numberDetectedFaults, in order to track them overtime.
                    numberDetectedFaults += faultsToRemove.size();

                    for( int k = 0; k < faultsToRemove.size(); k++ ) {
                        System.out.println( "Faults #: " + faultsToRemove.get( k ) );
                    }

                    /*
                    Removing the faults detected in this round also from the
                    other test cases of the fault matrix.
                     */
                    for( Map.Entry< Integer, ArrayList< Integer > > entry : newFaultMatrix.entrySet() ) {
                        // Each detected fault is also removed from every other entry, so a fault
                        // shared by two failing tests is counted once. Worked example: tests 4 ->
                        // [7] and 9 -> [7, 8] both fail. Test 4 adds 1 and strips 7 from test 9;
                        // test 9 then adds only fault 8, for a total of 2. Only the lists change
                        // here, not the map's keys, so iterating the entry set is allowed.
                        for( int index = 0; index < faultsToRemove.size(); index++ ) {
                            int indexTemp = entry.getValue().indexOf( faultsToRemove.get( index ) );
                            if( indexTemp != - 1 ) {
                                entry.getValue().remove( indexTemp );
                            }
                        }
                    }
                } else
                    j++;

                // computeDeliveredReliability also drops the entries emptied just above, so a
                // later failing test whose faults are all gone takes the null branch. The growth
                // list gets one value per failing test, in the order of failedTestCases.
                System.out.println( "Reliabiltiy after each failing test case: " + computeDeliveredReliability( newFaultMatrix ) );
                reliabiltiyGrowthList.add( computeDeliveredReliability( newFaultMatrix ) );
            }

            listEmpty = 0;
            Iterator iterator = newFaultMatrix.entrySet().iterator();

            // Entries are dropped through the iterator because calling Map.remove during this
            // traversal would throw ConcurrentModificationException.
            while( iterator.hasNext() ) {
                Map.Entry< Integer, ArrayList< Integer > > pair = ( Map.Entry< Integer, ArrayList< Integer > > ) iterator.next();
                if( pair.getValue().isEmpty() ) {
                    listEmpty += 1;
                    // test cases without faults no longer fail
                    iterator.remove();
                }

            }

        }

        System.out.println( "\nUPDATED FAULT MATRIX: " + newFaultMatrix );
        System.out.println( "INITIAL FAULT MATRIX SIZE: " + faultMatrix.size() );
        System.out.println( "UPDATED FAULT MATRIX SIZE: " + newFaultMatrix.size() );

        return newFaultMatrix;
    }

    /**
     * Delivered reliability is 1 minus the summed occurrence probability of the test cases that
     * still reveal a fault. Empty entries are removed from the map passed in, so the argument
     * changes too. An empty map gives exactly 1.0, which the == 1.0 checks in runSession depend
     * on. Worked example: two failing tests at 0.002 each give 0.996.
     */
    private double computeDeliveredReliability( HashMap< Integer, ArrayList< Integer > > newFaultMatrix ) {
        // drop the test cases that no longer have faults
        int listEmpty = 0;
        Iterator it = newFaultMatrix.entrySet().iterator();
        while( it.hasNext() ) {
            Map.Entry< Integer, ArrayList< Integer > > pair = ( Map.Entry< Integer, ArrayList< Integer > > ) it.next();
            if( pair.getValue().isEmpty() ) {
                listEmpty += 1;
                it.remove();
            }
        }
        // unreliability is the occurrence probability of the still failing test cases
        double unrel = 0;
        Iterator< Integer > iterator = newFaultMatrix.keySet().iterator();
        int counter = 0;
        while( iterator.hasNext() ) {
            // Every test ID in the map must be a key of occurrenceProbability, that is, between 1
            // and the sum of domainSize. An unknown ID yields null, and unboxing it throws
            // NullPointerException.
            unrel += occurrenceProbability.get( iterator.next() );
            counter++;
        }

        double deliveredReliability = 1 - unrel;
        return deliveredReliability;
    }

    private void printResults() {
        /*
        Print here all the information about the results of the Adaptive
        reliability testing, and its comparison with operational testing.
         */
        pw.println( "\nList of Executed Test Cases by Reliability Testing: " + cumulativeSelectedTestCasesRT );
        pw.println( "List of Executed Test Cases by Operational Testing: " + cumulativeSelectedTestCasesOT );

        pw.println( "\nList of Failed Test Cases by Reliability Testing: " + cumulativeFailedTestCases_RT );
        pw.println( "List of Failed Test Cases by Operational Testing: " + cumulativeFailedTestCases_OT );

        pw.println( "\nNumber of Executed Test Cases at each iteration \n" + testCaseSequence );

        pw.println( "Reliability growth values of Operational Testing at each iteration \n" + reliabilitiesSequence_OT );
        pw.println( "Reliability growth values of Adaptive reliability Testing at each iteration \n" + reliabilitiesSequence_RT );

        // fault detection log
        pw.println( "\nNumber of Faults detected by Operational Testing at each iteration \n" + cumulativeNumberFaultsOP );
        pw.println( "Number of Faults detected by Adaptive reliability Testing at each iteration \n" + cumulativeNumberFaultsRT );

        // logging the reliability growth at each failed test case
        pw.println( "\n\nReliability growth of RT at each failed test case (and corresponding correction of faults): " + reliabiltiyGrowthList_RT );
        pw.println( "\n Number of already executed tests before the i^th failures (RT) - 'i=1:NumberOfFailures' is the index of the following vector: " + progressiveTestAtRelGrowth_RT );

        // logging the reliability growth at each failed test case
        pw.println( "\n\nReliability growth of OT at each failed test case (and corresponding correction of faults): " + reliabiltiyGrowthList_OT );
        pw.println( "\n Number of executed tests untile the i^th test failures (OT) 'i=1:NumberOfFailures' is the index of the following vector: " + progressiveTestAtRelGrowth_OT );

        pw.println( "\n\n" );

        pw.flush();
    }

    /**
     * Builds the CSV content for the given file type.
     *
     * @param fileType the kind of CSV content (0 to 3)
     * @param repetitionInfo the id of the repetition of a version, e.g. for 30
     *        runs the possible values are [0, 1, 2, ..., 29]; the header is
     *        written only for repetition 0.
     * @return the CSV content
     */
    public String getCsv_string( int fileType, int repetitionInfo ) {

        // Every row starts with repetitionInfo, and the header, with its leading "repetition"
        // column, is written only for repetition 0. Output from several repetitions can therefore
        // be appended into one file. It reads the lists left by the last runSession.
        if( repetitionInfo < 0 ) {
            throw new IllegalArgumentException( "Wrong information on which 'Repetition' is being run. The repetition ID must be >= 0" );
        }

        StringBuilder sb = new StringBuilder();

        if( repetitionInfo == 0 ) {
            sb.append( "repetition" );
            sb.append( "," );
        }

        switch( fileType ) {
            /*
            Per iteration: executed tests, reliability and detected faults
            of each technique.
             */
            case 0:
                if( repetitionInfo == 0 ) {
                    sb.append( "iteration" );
                    sb.append( "," );
                    sb.append( "nCumulativeExecutedTC" );
                    sb.append( "," );
                    sb.append( "reliabilityGrowthRT" );
                    sb.append( "," );
                    sb.append( "reliabilityGrowthOT" );

                    sb.append( "," );
                    sb.append( "nFaultsRTperIteration" );
                    sb.append( "," );
                    sb.append( "nFaultsOTperIteration" );

                    sb.append( "\n" );
                }

                System.out.println( "TEST CASE SEQUENCE " + testCaseSequence );

                // All five lists are read at index i, so each needs at least as many entries as
                // testCaseSequence.
                for( int i = 0; i < testCaseSequence.size(); i++ ) {
                    sb.append( repetitionInfo );
                    sb.append( "," );
                    sb.append( i );
                    sb.append( "," );
                    sb.append( testCaseSequence.get( i ) );
                    sb.append( "," );
                    sb.append( reliabilitiesSequence_RT.get( i ) );
                    sb.append( "," );
                    sb.append( reliabilitiesSequence_OT.get( i ) );

                    sb.append( "," );
                    sb.append( cumulativeNumberFaultsRT.get( i ) );
                    sb.append( "," );
                    sb.append( cumulativeNumberFaultsOP.get( i ) );

                    sb.append( "\n" );
                }
                break;

            case 1:
                /*
                The test cases selected by AdRe and by OT, and whether each
                of them failed.
                 */
                if( repetitionInfo == 0 ) {
                    sb.append( "listExecutedTC_RT" );
                    sb.append( "," );
                    sb.append( "listExecutedTC_OT" );
                    sb.append( "," );
                    sb.append( "listFailedTC_RT" );
                    sb.append( "," );
                    sb.append( "listFailedTC_OT" );
                    sb.append( "\n" );
                }

                System.out.println( "cumulativeSelectedTestCasesRT " + cumulativeSelectedTestCasesRT );
                System.out.println( "suze rt " + cumulativeSelectedTestCasesRT.size() );
                System.out.println( "cumulativeSelectedTestCasesOT " + cumulativeSelectedTestCasesOT );
                System.out.println( "size ot " + cumulativeSelectedTestCasesOT.size() );

                System.out.println( "cumulativeFailedTestCases_RT " + cumulativeFailedTestCases_RT );
                System.out.println( "cumulativeFailedTestCases_OT " + cumulativeFailedTestCases_OT );

                System.out.println( "cumulativeFailedTestCases_RT size " + cumulativeFailedTestCases_RT.size() );
                System.out.println( "cumulativeFailedTestCases_OT size " + cumulativeFailedTestCases_OT.size() );

                int smallerSize = 0;
                int biggerSize;
                if( cumulativeSelectedTestCasesRT.size() > cumulativeSelectedTestCasesOT.size() ) {
                    biggerSize = cumulativeSelectedTestCasesRT.size();
                    smallerSize = cumulativeSelectedTestCasesOT.size();
                } else {
                    biggerSize = cumulativeSelectedTestCasesOT.size();
                    smallerSize = cumulativeSelectedTestCasesRT.size();
                }

                // Rows pair the two techniques by position in their lists, not by iteration. Past
                // the end of the shorter list, its ID column holds -1 and its failed column N/A.
                // Failure status is looked up by ID, so an ID that failed once shows yes wherever
                // it appears.
                for( int i = 0; i < biggerSize; i++ ) {
                    sb.append( repetitionInfo );
                    sb.append( "," );

                    //smaller or equal
                    if( i < smallerSize ) {
                        sb.append( cumulativeSelectedTestCasesRT.get( i ).toString() );
                        sb.append( "," );

                        sb.append( cumulativeSelectedTestCasesOT.get( i ).toString() );
                        sb.append( "," );

                        if( cumulativeFailedTestCases_RT.contains( cumulativeSelectedTestCasesRT.get( i ) ) )
                            sb.append( "yes" );
                        else
                            sb.append( "no" );
                        sb.append( "," );

                        if( cumulativeFailedTestCases_OT.contains( cumulativeSelectedTestCasesOT.get( i ) ) )
                            sb.append( "yes" );
                        else
                            sb.append( "no" );
                    } else {

                        /*
                        Only the longer list has values left.
                         */
                        if( cumulativeSelectedTestCasesRT.size() == biggerSize ) {
                            sb.append( cumulativeSelectedTestCasesRT.get( i ).toString() );
                            sb.append( "," );
                            sb.append( "-1" );
                            sb.append( "," );

                            if( cumulativeFailedTestCases_RT.contains( cumulativeSelectedTestCasesRT.get( i ) ) )
                                sb.append( "yes" );
                            else
                                sb.append( "no" );
                            sb.append( "," );

                            sb.append( "N/A" );
                        }
                        if( cumulativeSelectedTestCasesOT.size() == biggerSize ) {
                            sb.append( "-1" );
                            sb.append( "," );
                            sb.append( cumulativeSelectedTestCasesOT.get( i ).toString() );
                            sb.append( "," );

                            sb.append( "N/A" );
                            sb.append( "," );

                            if( cumulativeFailedTestCases_OT.contains( cumulativeSelectedTestCasesOT.get( i ) ) )
                                sb.append( "yes" );
                            else
                                sb.append( "no" );
                        }
                    }

                    sb.append( "\n" );
                }
                break;
            case 2:
                /*
                Reliability growth at each failed test case of each technique.
                 */
                if( repetitionInfo == 0 ) {
                    sb.append( "relGrowthAtEachFailedTest_RT" );
                    sb.append( "," );

                    sb.append( "relGrowthAtEachFailedTest_OT" );
                    sb.append( "\n" );
                }

                smallerSize = 0;
                biggerSize = 0;
                if( reliabiltiyGrowthList_RT.size() > reliabiltiyGrowthList_OT.size() ) {
                    biggerSize = reliabiltiyGrowthList_RT.size(); // size of the RT cumulative list
                    smallerSize = reliabiltiyGrowthList_OT.size(); // size of the OT cumulative list
                } else {
                    biggerSize = reliabiltiyGrowthList_OT.size(); // size of the OT cumulative list
                    smallerSize = reliabiltiyGrowthList_RT.size(); // size of the RT cumulative list
                }

                // Same pairing by position, with -1 standing in for the list that has ended.
                for( int i = 0; i < biggerSize; i++ ) {
                    sb.append( repetitionInfo );
                    sb.append( "," );

                    //smaller or equal
                    if( i < smallerSize ) {
                        sb.append( reliabiltiyGrowthList_RT.get( i ).toString() );
                        sb.append( "," );

                        sb.append( reliabiltiyGrowthList_OT.get( i ).toString() );
                    } else {
                        /*
                        Only the longer list has values left.
                         */
                        if( reliabiltiyGrowthList_RT.size() == biggerSize ) {
                            sb.append( reliabiltiyGrowthList_RT.get( i ).toString() );
                            sb.append( "," );
                            sb.append( "-1" );
                        }
                        if( reliabiltiyGrowthList_OT.size() == biggerSize ) {
                            sb.append( "-1" );
                            sb.append( "," );

                            sb.append( reliabiltiyGrowthList_OT.get( i ).toString() );
                        }
                    }
                    sb.append( "\n" );
                }

                break;
            case 3:
                /*
                Number of tests executed to get to the first, second, etc.
                failures.
                 */
                if( repetitionInfo == 0 ) {
                    sb.append( "numExecutedTestsBeforeFailure_RT" );
                    sb.append( "," );

                    sb.append( "numExecutedTestsBeforeFailure_OT" );
                    sb.append( "\n" );
                }

                smallerSize = 0;
                biggerSize = 0;
                if( progressiveTestAtRelGrowth_RT.size() > progressiveTestAtRelGrowth_OT.size() ) {
                    biggerSize = progressiveTestAtRelGrowth_RT.size(); // size of the RT cumulative list
                    smallerSize = progressiveTestAtRelGrowth_OT.size(); // size of the OT cumulative list
                } else {
                    biggerSize = progressiveTestAtRelGrowth_OT.size(); // size of the OT cumulative list
                    smallerSize = progressiveTestAtRelGrowth_RT.size(); // size of the RT cumulative list
                }

                // Same pairing by position, with -1 standing in for the list that has ended.
                for( int i = 0; i < biggerSize; i++ ) {
                    sb.append( repetitionInfo );
                    sb.append( "," );

                    //smaller or equal
                    if( i < smallerSize ) {
                        sb.append( progressiveTestAtRelGrowth_RT.get( i ).toString() );
                        sb.append( "," );

                        sb.append( progressiveTestAtRelGrowth_OT.get( i ).toString() );
                    } else {
                        /*
                        Only the longer list has values left.
                         */
                        if( progressiveTestAtRelGrowth_RT.size() == biggerSize ) {
                            sb.append( progressiveTestAtRelGrowth_RT.get( i ).toString() );
                            sb.append( "," );
                            sb.append( "-1" );
                        }
                        if( progressiveTestAtRelGrowth_OT.size() == biggerSize ) {
                            sb.append( "-1" );
                            sb.append( "," );

                            sb.append( progressiveTestAtRelGrowth_OT.get( i ).toString() );
                        }
                    }
                    sb.append( "\n" );
                }
                break;
            default:
                throw new IllegalArgumentException( "Invalid csv file type required (0 or 1 allowed): " + fileType );
        }

        return sb.toString();

    }

    /**
     * A selected test fails exactly when its ID is still a key of the fault matrix; the order and
     * repeats of the selection are kept. During an iteration, callers pass the matrix as it was at
     * the start, so faults found in that iteration do not hide other failures within it.
     */
    private ArrayList< Integer > getFailedTests( HashMap< Integer, ArrayList< Integer > > faultMatrix, ArrayList< Integer > selecetdTests ) {
        ArrayList< Integer > failedTestCases = new ArrayList< Integer >();
        for( int index = 0; index < selecetdTests.size(); index++ ) {
            if( faultMatrix.containsKey( selecetdTests.get( index ) ) ) {
                failedTestCases.add( selecetdTests.get( index ) );
            }
        }
        return failedTestCases;
    }

    /**
     * Selects test cases according to their occurrence probability; the
     * cumulative lists are not updated here.
     */
    private ArrayList< Integer > selectTestCases_OT( int numberOfTestCases_OT, boolean withoutReplacement ) {
        // Draws test IDs from potentialTestCases_OT, each with chance proportional to its
        // occurrence probability. Without replacement, a drawn ID leaves the pool for the rest of
        // the session, so later calls never draw it again. With replacement the pool is untouched
        // and an ID may come up more than once.
        ArrayList< Integer > selectedTests = new ArrayList< Integer >();
        ArrayList< Double > cumulativePVector = new ArrayList< Double >();

        System.out.println( "potentialTestList " + potentialTestCases_OT.size() );
        //compute cumulative probability
        for( int i = 0; i < potentialTestCases_OT.size(); i++ ) {
            if( i == 0 )
                cumulativePVector.add( occurrenceProbability.get( potentialTestCases_OT.get( i ) ) );
            else
                cumulativePVector.add( cumulativePVector.get( i - 1 ) + occurrenceProbability.get( potentialTestCases_OT.get( i ) ) );
        }
        int selectedTest = - 1;

        // Without replacement, the pool must hold at least numberOfTestCases_OT IDs; an empty
        // cumulativePVector has no last element to read.
        for( int indexCurrentTest = 0; indexCurrentTest < numberOfTestCases_OT; indexCurrentTest++ ) {
            // Scaling by the last cumulative value, the probability mass still in the pool, avoids
            // renormalizing after removals. Worked example: pool probabilities [0.1, 0.3, 0.2]
            // give [0.1, 0.4, 0.6], and rand = 0.25 picks the second ID.
            double rand = Math.random() * cumulativePVector.get( cumulativePVector.size() - 1 );

            for( int index = 0; index < cumulativePVector.size(); index++ ) {
                if( rand <= cumulativePVector.get( index ) ) {
                    selectedTest = potentialTestCases_OT.get( index );

                    break;
                }
            }

            //Without Replacement
            if( withoutReplacement == true ) {
                if( selectedTests.contains( selectedTest ) ) {
                    System.out.println( "OT error: selected duplicate test case" + selectedTest );
                    System.exit( - 1 );
                }
                // TCtoRemove is an int, so this removes by position. The cumulative vector is then
                // rebuilt from scratch, costing one pass over the pool per draw.
                int TCtoRemove = potentialTestCases_OT.indexOf( selectedTest );
                potentialTestCases_OT.remove( TCtoRemove );
                cumulativePVector.clear();
                for( int i = 0; i < potentialTestCases_OT.size(); i++ ) {
                    if( i == 0 ) {
                        cumulativePVector.add( occurrenceProbability.get( potentialTestCases_OT.get( i ) ) );

                    } else {
                        cumulativePVector.add( cumulativePVector.get( i - 1 ) + occurrenceProbability.get( potentialTestCases_OT.get( i ) ) );

                    }
                }

            }
            selectedTests.add( selectedTest );

        }
        return selectedTests;
    }

    /**
     * @return the csv_w
     */
    public PrintWriter getCsv_w(){
        return csv_w;
    }

    /**
     * @return the pw
     */
    public PrintWriter getPw(){
        return pw;
    }

    /**
     * @return the csv_w_2
     */
    public PrintWriter getCsv_w_2(){
        return csv_w_2;
    }

    /**
     * @return the csv_w_4
     */
    public PrintWriter getCsv_w_4(){
        return csv_w_4;
    }

    /**
     * @return the csv_w_5
     */
    public PrintWriter getCsv_w_5(){
        return csv_w_5;
    }
}
