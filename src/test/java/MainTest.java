/*
 * Runs the compiled program as a child process in a temporary directory seeded with a copy of
 * stubs/, then checks its exit code, its console output and the files under results/. `run` copies
 * the tree, plants results/earlier.txt, launches the program and stores its merged stdout and
 * stderr in `output` for later assertions. `assertCompleted` checks what a finished run leaves,
 * and `assertNoExperiment` checks that a rejected run started nothing. One test instead calls
 * loadConfigurationFile by reflection inside the test JVM.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the built program in its own JVM, as a user does, with a copy of stubs/ as its working
 * directory.
 */
public class MainTest {
	@TempDir
	Path dir;

	/**
	 * Holds only the latest run's merged output, so each test must call run before asserting on
	 * it.
	 */
	private String output;

	private int run(String... args) throws IOException, InterruptedException {
		// Files.walk visits a directory before its contents, so each directory exists before files
		// are copied into it; try-with-resources closes the walk's directory handles.
		try(Stream<Path> files = Files.walk(Paths.get("stubs"))){
			for(Path source: (Iterable<Path>) files::iterator){
				Path target = dir.resolve(Paths.get("stubs").relativize(source).toString());
				// Existing targets are kept, so a file the test wrote before calling run, such as
				// an edited configuration or select.py, overrides the stub copy.
				if(Files.isDirectory(source))
					Files.createDirectories(target);
				else if(!Files.exists(target))
					Files.copy(source, target);
			}
		}
		Files.createDirectories(dir.resolve("results"));
		// A rejected run must leave this marker, and a completed run must remove it, because
		// assertCompleted allows only the 36 expected entries.
		Files.writeString(dir.resolve("results/earlier.txt"), "left by an earlier run");

		List<String> command = new ArrayList<String>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		command.add("-cp");
		// The classpath holds only the code-source locations of main and the commons-math library.
		command.add(location(main.class) + File.pathSeparator + location(NormalDistribution.class));
		command.add("main");
		command.addAll(Arrays.asList(args));
		// Stderr is merged into stdout so that printed exceptions appear in output; reading all
		// bytes before waitFor keeps the child from blocking on a full pipe.
		Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		output = new String(p.getInputStream().readAllBytes());
		return p.waitFor();
	}

	private static String location(Class<?> c) throws IOException {
		try{
			// Going through toURI decodes escaped characters such as spaces in the location; the
			// URISyntaxException is rethrown as IOException to fit run's signature.
			return Paths.get(c.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		}catch(java.net.URISyntaxException e){
			throw new IOException(e);
		}
	}

	private int count(String text, String label){
		// Takes the first integer that follows the label and a space; a missing label fails the
		// test with the label as its message.
		Matcher m = Pattern.compile(label+" (\\d+)").matcher(text);
		assertTrue(m.find(), label);
		return Integer.parseInt(m.group(1));
	}

	/**
	 * A finished run leaves, for each of the six combinations, the text log and the five CSV files,
	 * one csv_Exp row per repetition, and as many RT wins, OT wins and ties as repetitions. RT never
	 * executes a test twice in one repetition.
	 */
	private void assertCompleted(int repetitions) throws IOException {
		assertTrue(output.contains("END OF ALL EXPERIMENTS"), output);
		assertFalse(output.contains("Exception"), output);
		// Six combinations times six files each (one log and five CSV files) gives 36.
		assertEquals(36, dir.resolve("results").toFile().list().length);
		for(String fm: new String[]{"hardFM", "defaultFM"}){
			for(String criterion: new String[]{"function", "branch", "line"}){
				String name = "grep_v1_"+criterion+"_"+fm;
				String log = Files.readString(dir.resolve("results/output_"+name+".txt"));
				assertEquals(repetitions, count(log, "Number of Wins of Reliability Testing")
						+ count(log, "Number of Wins of Operational Testing") + count(log, "Number of Ties"), name);
				for(String kind: new String[]{"Iterations", "Reps", "RelGrowthAtFailure", "NTestsBeforeFailure"})
					assertTrue(Files.size(dir.resolve("results/csv_"+kind+"_"+name+".csv")) > 0, kind+" "+name);

				List<String> rows = Files.readAllLines(dir.resolve("results/csv_Exp_"+name+".csv"));
				// One header row plus one row per repetition.
				assertEquals(repetitions + 1, rows.size(), name);

				List<String> reps = Files.readAllLines(dir.resolve("results/csv_Reps_"+name+".csv"));
				for(int i = 0; i < repetitions; i++){
					HashSet<String> executedRT = new HashSet<String>();
					// subList skips the header, and rows whose second cell is "-1" are ignored; a
					// repeated ID makes add return false and fails the test.
					for(String row: reps.subList(1, reps.size())){
						String[] cells = row.split(",");
						if(cells[0].equals(String.valueOf(i)) && !cells[1].equals("-1"))
							assertTrue(executedRT.add(cells[1]), "RT ran test "+cells[1]+" twice in "+name);
					}
					assertFalse(executedRT.isEmpty(), name);
				}
			}
		}
	}

	@Test
	public void runsTheSixCombinationsWithTheSubjectDefaults() throws Exception {
		assertEquals(0, run("grep", "v1", "2"));
		assertTrue(output.contains("Significance: 0.01"), output);
		assertCompleted(2);
	}

	@Test
	public void usesTheThreeOptionalValues() throws Exception {
		assertEquals(0, run("grep", "v1", "2", "0.05", "0.1", "0.3"));
		assertTrue(output.contains("Significance: 0.05"), output);
		assertTrue(output.contains("Desired Error: 0.1"), output);
		assertTrue(output.contains("Learning factor: 0.3"), output);
		assertCompleted(2);
	}

	@Test
	public void runsWithABudgetAboveOrBelowTheDomainSize() throws Exception {
		Files.createDirectories(dir.resolve("configuration"));
		for(String budget: new String[]{"100", "5"}){
			Files.writeString(dir.resolve("configuration/grep_v1.txt"),
					Files.readString(Paths.get("stubs/configuration/grep_v1.txt")).replace("N_Tests: 90", "N_Tests: "+budget));
			assertEquals(0, run("grep", "v1", "2"));
			assertCompleted(2);
		}
	}

	@Test
	public void readsTheSelectedTestsPastWarningsOnStandardError() throws Exception {
		// The prepended line writes to the script's stderr before its normal output, and the run
		// must still complete.
		Files.writeString(dir.resolve("select.py"), "import sys\nprint('a warning', file=sys.stderr)\n"+Files.readString(Paths.get("stubs/select.py")));
		assertEquals(0, run("grep", "v1", "2"));
		assertCompleted(2);
	}

	@Test
	public void readsPartitionNumbersOfTwoDigits() throws Exception {
		// Eleven partitions make the last index, 10, two digits long; the sizes 1 to 11 add up to
		// the 66 given as N_Tests.
		StringBuilder configuration = new StringBuilder("N_Tests: 66\nN_Partitions: 11\n");
		for(int k = 0; k < 11; k++)
			configuration.append("PartitionSize_"+k+": "+(k+1)+"\n");
		Files.writeString(dir.resolve("configuration.txt"), configuration);
		Method load = main.class.getDeclaredMethod("loadConfigurationFile", Path.class);
		load.setAccessible(true);
		load.invoke(null, dir.resolve("configuration.txt"));
		Field domainSize = main.class.getDeclaredField("domainSize");
		domainSize.setAccessible(true);
		assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}, (int[]) domainSize.get(null));
	}

	private void assertNoExperiment(){
		assertFalse(output.contains("START EXPERIMENT"), output);
		assertTrue(dir.resolve("results/earlier.txt").toFile().exists());
	}

	@Test
	public void stopsWithFewerThanThreeArguments() throws Exception {
		assertNotEquals(0, run("grep", "v1"));
		assertTrue(output.contains("ERROR: one of the mandatory parameters"), output);
		assertNoExperiment();
	}

	@Test
	public void stopsWithSomeButNotAllOptionalValues() throws Exception {
		assertNotEquals(0, run("grep", "v1", "2", "0.05", "0.1"));
		assertTrue(output.contains("YOU MUST SPECIFCY EITHER 0 OR ALL OF THE 3 IS PARAMETERS"), output);
		assertNoExperiment();
	}

	@Test
	public void stopsWithAnUnknownProgramName() throws Exception {
		Files.createDirectories(dir.resolve("configuration"));
		// The configuration is copied under the new name, so the failure comes from the
		// program-name check and not from a missing file.
		Files.copy(Paths.get("stubs/configuration/grep_v1.txt"), dir.resolve("configuration/bash_v1.txt"));
		assertNotEquals(0, run("bash", "v1", "2"));
		assertTrue(output.contains("IllegalArgumentException: Invalid program name provided as input: bash"), output);
		assertNoExperiment();
	}
}
