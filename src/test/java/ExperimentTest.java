/*
 * Tests private Experiment methods through reflection: `call` invokes a declared method by name
 * and `get` reads a private field. The first test loads a fault matrix from a file, installs
 * occurrence probabilities, checks delivered reliability, then removes found tests twice and
 * checks the matrix, the fault count and the growth list. The other tests check how
 * importanceSampling splits its budget and that getCsv_string rejects bad arguments.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules runSession rests on, called one by one on an Experiment as main builds it.
 */
public class ExperimentTest {
    @TempDir
    Path dir;

    private Experiment experiment() {
        // The output path lies inside the JUnit temporary directory, so anything written to it is
        // removed with that directory; the partition sizes {4, 2} match those used in the first
        // test.
        return new Experiment( 6, 2, "grep", "v1", new int[] { 4, 2 }, dir.resolve( "output_grep_v1_line_hardFM.txt" ).toString(), 0.05, 0.05, 0.5, "line", "unused" );
    }

    /**
     * Picks the first declared method whose name matches, ignoring parameter types, so an
     * overloaded name could resolve to either overload; a null target works only for static
     * methods.
     */
    private static Object call( Object target, String name, Object... args ) throws Exception {
        for( Method m : Experiment.class.getDeclaredMethods() ) {
            if( m.getName().equals( name ) ) {
                m.setAccessible( true );
                // Exceptions thrown by the target arrive wrapped in InvocationTargetException,
                // which is why the CSV test calls getCsv_string directly rather than through this
                // helper.
                return m.invoke( target, args );
            }
        }
        throw new NoSuchMethodException( name );
    }

    private static Object get( Object target, String name ) throws Exception {
        // The name must match the declared field exactly, for example "reliabiltiyGrowthList" as
        // spelled, or NoSuchFieldException ends the test.
        Field f = Experiment.class.getDeclaredField( name );
        f.setAccessible( true );
        return f.get( target );
    }

    @Test
    @SuppressWarnings( "unchecked" )
    public void foundFaultsLeaveEveryTestAndSharedFaultsCountOnce() throws Exception {
        Path file = dir.resolve( "fault_matrix_key_tc.txt" );
        // The first line is skipped as a header; Integer keys hash to their own value, so the
        // HashMap prints them in the stable order 1, 2, 5.
        Files.writeString( file, "# header line\n{1: [7], 2: [7, 8], 5: [9]}\n" );
        HashMap< Integer, ArrayList< Integer > > matrix = ( HashMap< Integer, ArrayList< Integer > > ) call( null, "loadFaultMatrix", file );
        assertEquals( "{1=[7], 2=[7, 8], 5=[9]}", matrix.toString() );

        Experiment ex = experiment();
        Field occurrence = Experiment.class.getDeclaredField( "occurrenceProbability" );
        occurrence.setAccessible( true );
        // IDs 1 to 4 share 0.4 and IDs 5 and 6 share 0.6
        occurrence.set( ex, call( ex, "computeOccurrenceProbability", new int[] { 4, 2 }, 6, new double[] { 0.4, 0.6 } ) );
        // Each of IDs 1 to 4 gets 0.4 / 4 = 0.1 and each of IDs 5 and 6 gets 0.6 / 2 = 0.3; the
        // matrix holds keys 1, 2 and 5, so reliability is 1 - 0.1 - 0.1 - 0.3 = 0.5.
        assertEquals( 1 - 0.1 - 0.1 - 0.3, ( double ) call( ex, "computeDeliveredReliability", matrix ), 1e-9 );

        HashMap< Integer, ArrayList< Integer > > left = ( HashMap< Integer, ArrayList< Integer > > ) call( ex, "updateFaultMatrix", new ArrayList< Integer >( Arrays.asList( 1, 2 ) ), matrix );
        assertEquals( "{5=[9]}", left.toString() );
        // Tests 1 and 2 reveal faults 7 and 7, 8; the shared fault 7 counts once, giving 2.
        assertEquals( 2, get( ex, "numberDetectedFaults" ) );
        // Expected growth is 0.5 + 0.1 = 0.6 after ID 1 and 0.6 + 0.1 = 0.7 after ID 2.
        assertEquals( Arrays.asList( 0.6, 0.7 ), roundedGrowth( ex ) );

        left = ( HashMap< Integer, ArrayList< Integer > > ) call( ex, "updateFaultMatrix", new ArrayList< Integer >( Arrays.asList( 5 ) ), left );
        assertEquals( 0, left.size() );
        // An empty matrix must give exactly 1.0, so no tolerance is passed.
        assertEquals( 1.0, ( double ) call( ex, "computeDeliveredReliability", left ) );
    }

    @SuppressWarnings( "unchecked" )
    private static ArrayList< Double > roundedGrowth( Experiment ex ) throws Exception {
        ArrayList< Double > rounded = new ArrayList< Double >();
        for( double r : ( ArrayList< Double > ) get( ex, "reliabiltiyGrowthList" ) )
            rounded.add( Math.round( r * 1e9 ) / 1e9 );
        return rounded;
    }

    @Test
    public void importanceSamplingSplitsTheChiSquareBudgetByProbability() throws Exception {
        Double[] split = new Double[ 3 ];
        double[] p = { 0.2, 0.5, 0.3 };
        int budget = ( int ) call( null, "importanceSampling", split, p, 3, 0.05, 0.05, 3 );
        assertEquals( 59, budget );
        // The shares must add up to the returned budget with no tolerance.
        assertEquals( budget, split[ 0 ] + split[ 1 ] + split[ 2 ], 0 );
        for( int k = 0; k < 3; k++ ) {
            // A tolerance of 1.0 leaves room for rounding to whole tests, e.g. 59 * 0.5 = 29.5.
            assertEquals( budget * p[ k ], split[ k ], 1.0 );
        }

        // equal probabilities each take their own share of the budget
        Double[] uniform = new Double[ 3 ];
        budget = ( int ) call( null, "importanceSampling", uniform, new double[] { 1.0 / 3, 1.0 / 3, 1.0 / 3 }, 3, 0.05, 0.05, 3 );
        // Here 59 / 3 is about 19.67 per partition, so an exact sum shows the remainder is still
        // handed out.
        assertEquals( budget, uniform[ 0 ] + uniform[ 1 ] + uniform[ 2 ], 0 );

        // one partition in use: its own degree of freedom, halved and rounded up
        assertEquals( 19, ( int ) call( null, "importanceSampling", new Double[ 3 ], new double[] { 0, 1, 0 }, 1, 0.05, 0.05, 3 ) );
    }

    @Test
    public void csvRejectsNegativeRepetitionsAndUnknownKinds() {
        Experiment ex = experiment();
        assertThrows( IllegalArgumentException.class, () -> ex.getCsv_string( 0, - 1 ) );
        // A negative repetition count and a kind value of 4 must each be rejected.
        assertThrows( IllegalArgumentException.class, () -> ex.getCsv_string( 4, 0 ) );
    }
}
