import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.StringTokenizer;


public class main {
	private static int totalTests;
	private static int numberOfPartitions;
	private static int[] domainSize;
	private static double[] p_i;

	public static void main(String [] args) throws IOException, InterruptedException{

		String baseDir=System.getProperty("user.dir");
		System.out.println("Base Directory: "+baseDir);
		

		// The program name, the version name and the repetition count are the three required
		// positional arguments.
		if( (args.length < 3) || (args[0] == null) || (args[1] == null) || (args[2] == null) ){
			System.out.println("ERROR: one of the mandatory parameters (program name, version name, number of repetitions) is wrong or not provided");
			System.exit(-1);
		}
		String program_name = args[0];
		String version_name = args[1];
		String reps = args[2];
		
		System.out.println("\nProgram Name: "+program_name);
		System.out.println("Version: "+version_name);
		System.out.println("Nummber of repetitions: "+reps);
		// The configuration file is expected at configuration/<program>_<version>.txt under the
		// working directory.
		String configurationFileString=baseDir+"/configuration/"+program_name+"_"+version_name+".txt";
		Path confFilePath= Paths.get(configurationFileString);
		System.out.print("Reading configuration from..."+configurationFileString);
		loadConfigurationFile(confFilePath);

		// Allocated only after the configuration is loaded, because numberOfPartitions comes from
		// that file.
		p_i = new double[numberOfPartitions];

		double significance=0;
		double desiredError=0;
		double learningFactor=0;

		// Each subject has its own default significance, desired error and learning factor; an
		// unknown program name throws.
		switch (program_name) {
		case "sed":
			significance=0.01;
			desiredError=0.2;
			learningFactor=0.5;
			break;
		case "gzip":
			significance=0.01;
			desiredError=0.1;
			learningFactor=0.5;
			break;
		case "flex":
			significance=0.01;
			desiredError=0.2;
			learningFactor=0.5;
			break;
		case "grep":
			significance=0.01;
			desiredError=0.2;
			learningFactor=0.5;
			break;
		default:
			throw new IllegalArgumentException("Invalid program name provided as input: "+program_name);
		}

		//if the 3 Incremental Sampling parameters are provided, then use them instead of the hardcoded values
		if(args.length>3){

			// Either none or all three sampling parameters must be given, so 4 or 5 arguments
			// exit.
			if(args.length==6) {

				if(args[3]!=null)
					significance= Double.parseDouble(args[3]);
				else {
					System.out.println("Error in providing the IS optional parameters. ");
					System.exit(-1);
				}
				if(args[4]!=null)
					desiredError= Double.parseDouble(args[4]);
				else{
					System.out.println("Error in providing the IS optional parameters.");
					System.exit(-1);
				}
				if(args[5]!=null)
					learningFactor =  Double.parseDouble(args[5]);
				else {
					System.out.println("Error in providing the IS optional parameters");
					System.exit(-1);
				}
			}
			else{
				System.out.println("Error in providing the IS optional parameters. Note that YOU MUST SPECIFCY EITHER 0 OR ALL OF THE 3 IS PARAMETERS");
				System.exit(-1);
			}
		}

		System.out.println("Significance: "+ significance);
		System.out.println("Desired Error: "+ desiredError);
		System.out.println("Learning factor: "+ learningFactor);


		//delete results from previous executions
		File dir=new File(baseDir+"/results");
		dir.mkdirs();//the first run creates it
		File []files=dir.listFiles();

		// Only plain files in results are deleted; subdirectories are kept.
		for(File file: files){
			if(!file.isDirectory()) 
				file.delete();
		}


		String faultMatrix=null;
		String faultMatrixID=null;//only for file naming purposes
		String coverageCriterion=null;

		//Number of times the process is repeated
		int repetitions=Integer.parseInt(reps);

		//Variables for writing the CVS and outputs
		PrintWriter pw = null;
		PrintWriter csv_w = null;
		PrintWriter csv_2_w = null;
		PrintWriter csv_3_w = null;
		PrintWriter csv_4_w = null;
		PrintWriter csv_5_w = null;

		try{

			// Six combinations: 1 to 3 use the hard fault matrix and 4 to 6 the default one, each
			// with function, branch and line coverage in that order.
			for(int expCombination=1; expCombination<7; expCombination++){

				System.out.println("START EXPERIMENT "+ expCombination);
				StringBuilder sb = new StringBuilder();
				StringBuilder sb2 = new StringBuilder();
				StringBuilder sb3 = new StringBuilder();//the table with the outcomes (the condition of the win)
				StringBuilder sb4 = new StringBuilder();//the table with the number of reivisited partitions
				StringBuilder sb5 = new StringBuilder();//the statistics of the duration of the rps


				switch(expCombination) {

				case 1: 
					faultMatrix=baseDir+"/subjects/"+program_name+"/"+version_name+"/fault_matrices/fault_matrix_hard_key_tc.txt";
					faultMatrixID="hardFM";
					coverageCriterion="function";

					break;
				case 2:
					faultMatrix=baseDir+"/subjects/"+program_name+"/"+version_name+"/fault_matrices/fault_matrix_hard_key_tc.txt";
					faultMatrixID="hardFM";
					coverageCriterion="branch";

					break;
				case 3:
					faultMatrix=baseDir+"/subjects/"+program_name+"/"+version_name+"/fault_matrices/fault_matrix_hard_key_tc.txt";
					faultMatrixID="hardFM";
					coverageCriterion="line";

					break;
				case 4:
					faultMatrix=baseDir+"/subjects/"+program_name+"/"+version_name+"/fault_matrices/fault_matrix_key_tc.txt";
					faultMatrixID="defaultFM";
					coverageCriterion="function";

					break;
				case 5:
					faultMatrix=baseDir+"/subjects/"+program_name+"/"+version_name+"/fault_matrices/fault_matrix_key_tc.txt";
					faultMatrixID="defaultFM";
					coverageCriterion="branch";

					break;
				case 6:
					faultMatrix=baseDir+"/subjects/"+program_name+"/"+version_name+"/fault_matrices/fault_matrix_key_tc.txt";
					faultMatrixID="defaultFM";
					coverageCriterion="line";

					break;
				}

				//variables for statistics=win of each technique
				int numberOf_RT_wins=0;
				int numberOf_OT_wins=0;
				int numberOf_ties=0;

				String outFile=baseDir+"/results/output_"+program_name+"_"+version_name+"_"+coverageCriterion+"_"+faultMatrixID+".txt";
				// Only the extension and the prefix of the file name change, not the directories.
				// Example: output_sed_v1_line_hardFM.txt becomes csv_Exp_sed_v1_line_hardFM.csv.
				String csv_3=outFile.replaceAll("txt$", "csv");
				csv_3=csv_3.replaceAll("output(?=[^/]*$)", "csv_Exp");//used to fill one row for each repetition
				System.out.println("csv_3 "+ csv_3);


				Experiment ex= new Experiment(
						totalTests,
						numberOfPartitions, 
						program_name, 
						version_name, 
						domainSize, 
						outFile,
						significance,
						desiredError,
						learningFactor,
						coverageCriterion,
						faultMatrix)	;

				pw=ex.getPw();
				csv_w=ex.getCsv_w();
				csv_2_w=ex.getCsv_w_2();
				// This is the only writer opened here; the others belong to the Experiment. All
				// five are closed at the end of each combination.
				csv_3_w=new PrintWriter(new BufferedWriter(new FileWriter(csv_3)));
				csv_4_w=ex.getCsv_w_4();
				csv_5_w=ex.getCsv_w_5();

				// Header row: repetition, RTwin, then one profileP_k column for each partition.
				sb3.append("repetition");
				sb3.append(","); 
				sb3.append("RTwin");
				for(int k=0; k<numberOfPartitions; k++) {
					sb3.append(","); 
					sb3.append("profileP_"+k);
				}
				sb3.append("\n");


				//each combination of fault matrix and type of coverage is run "repetitions" times
				for(int i=0; i<repetitions; i++){

					// A fresh random profile is drawn for each repetition and handed to the
					// experiment before runSession uses it.
					p_i = generateProfile(numberOfPartitions);
					ex.setProfile(p_i);

					System.out.println("\n\n/***********************RUN NUMBER "+i+"************************/\n\n");
					pw.println("\n\n/***********************RUN NUMBER "+i+"************************/\n\n");
					for(int j=0; j<numberOfPartitions; j++){
						pw.println("Operational Profile. Partition "+ j+" : "+ p_i[j]);
						System.out.println("Operational Profile. Partition "+ j+" : "+ p_i[j]);
					}
					pw.flush();

					// Returns 1 for a Reliability Testing win, 0 for an Operational Testing win,
					// -1 for a tie, and -2 for an error, which stops the program.
					int out=ex.runSession();

					if(out==1)
						numberOf_RT_wins++;
					if(out==0)
						numberOf_OT_wins++;
					if(out==-1)
						numberOf_ties++;
					if(out==-2){
						System.out.println("ERROR: the return value must be either 1, 0 or -1 ");
						System.exit(-1);
					}

					System.out.println("\n\n/***********************ENDED REPETITION "+i+"************************/\n\n");

					//Write a CSV file with the revisiting partitions
					sb.append(ex.getCsv_string(0, i));//0 is the csv that contains the indexes of the repetitions of the revisited partitons
					sb2.append(ex.getCsv_string(1, i));//1 refers to the number of visits of the revisited partitions
					sb4.append(ex.getCsv_string(2, i));//2=revisitedPartitionsNumber is the one with the number of revisits
					sb5.append(ex.getCsv_string(3, i));//add to statisric.csv file

					//add to the experiment CSV file file
					sb3.append(i);
					sb3.append(",");
					sb3.append(out);//the win/tie
					for(int k=0; k<numberOfPartitions; k++) {
						sb3.append(",");
						sb3.append(p_i[k]);//the profile
					}
					sb3.append("\n");
					// Each repetition's rows are written and flushed right away, and the builders
					// are then reset. Finished repetitions stay on disk if a later one fails.
					csv_3_w.write(sb3.toString());//here I actually write the stringbuilder to the file
					csv_3_w.flush();
					sb3 = new StringBuilder();//empty the csv

					csv_w.write(sb.toString());
					csv_w.flush();
					csv_2_w.write(sb2.toString());
					csv_2_w.flush();
					csv_4_w.write(sb4.toString());
					csv_4_w.flush();
					csv_5_w.write(sb5.toString());
					csv_5_w.flush();

					sb = new StringBuilder();	
					sb2 = new StringBuilder();
					sb4 = new StringBuilder();			
					sb5= new StringBuilder();			
				}//end repetitions loop




				csv_w.close();
				csv_2_w.close();
				csv_3_w.close();
				csv_4_w.close();
				csv_5_w.close();

				System.out.println("Number of Wins of Reliability Testing "+ numberOf_RT_wins);
				System.out.println("Number of  Wins of Operational Testing "+ numberOf_OT_wins);
				System.out.println("Number of Ties "+ numberOf_ties);

				pw.println("Number of Wins of Reliability Testing "+ numberOf_RT_wins);
				pw.println("Number of Wins of Operational Testing "+ numberOf_OT_wins);
				pw.println("Number of Ties "+ numberOf_ties);

				pw.flush();
				pw.close();
			}//end experiment combinations loop 

			System.out.println("END OF ALL EXPERIMENTS");

		}catch(Exception e){
			System.out.println("Exception uncaught previously ");
			e.printStackTrace();
		}finally{
			pw.flush();
			pw.close();

			csv_w.flush();
			csv_w.close();
			csv_2_w.flush();
			csv_2_w.close();
			csv_3_w.flush();
			csv_3_w.close();
			csv_4_w.flush();
			csv_4_w.close();
			csv_5_w.flush();
			csv_5_w.close();
		}
	}

	/**
	 * Builds a random operational profile with one weight per partition, scaled so the weights sum
	 * to 1. Example: draws 0.6, 0.3, 0.3 sum to 1.2 and become 0.5, 0.25, 0.25. With zero
	 * partitions the result is an empty array.
	 */
	private static double[] generateProfile(int numberOfPartitions) {

		double [] rand=new double[numberOfPartitions];
		double sum=0;

		for(int i=0; i<numberOfPartitions; i++){
			rand[i]=Math.random();
			sum+=rand[i];
		}

		//normalize the values to make sure the sum is equal to 1. 
		for(int i=0; i<numberOfPartitions; i++){
			rand[i]/=sum;
		}

		return rand;
	}

	private static void loadConfigurationFile(Path file){

		Scanner scan=null;

		try {
			scan= new Scanner(file);
		} catch (IOException e) {
			System.out.println("Error in reading the configuration file");
			e.printStackTrace();
			System.exit(-1);
		}

		while(scan.hasNext()){

			String line= scan.nextLine();
			StringTokenizer st = new StringTokenizer(line);
			// Passing ":" here also makes ":" the delimiter for the later nextToken() calls, so
			// the value is the text after the first colon of a "key: value" line.
			String token =  st.nextToken(":").trim();
			if(token.equals("N_Tests"))
				totalTests= Integer.parseInt(st.nextToken().trim() );

			// domainSize is allocated here, so the N_Partitions line must come before every
			// PartitionSize_ line in the file.
			if(token.equals("N_Partitions")) {
				numberOfPartitions= Integer.parseInt(st.nextToken().trim() );
				domainSize= new int[numberOfPartitions];
			}

			if(token.contains("PartitionSize_")){
				//the partition index is the number after the last underscore of the key
				int partitionNumber= Integer.parseInt(token.substring(token.lastIndexOf("_")+1));

				domainSize[partitionNumber]=Integer.parseInt(st.nextToken().trim() );
			}
		}

		System.out.println("totalTests: "+ totalTests );
		System.out.println("numberOfPartitions: "+ numberOfPartitions );


		for(int i=0; i<numberOfPartitions; i++) {
			System.out.println("domainSize: "+ domainSize[i] );
		}
	}

}
