/*
 * Builds and drives the main Swing window of a night-sky brightness simulator. The window shows a
 * map viewer, layout controls and action buttons, and a CitiesArea object holds all model data
 * that the viewer and the solver read. The constructor reads the font and zoom settings, loads the
 * data files and cities into the CitiesArea, then places every component at absolute, zoom-scaled
 * coordinates. Button clicks arrive in actionPerformed as action-command strings and check-box or
 * radio changes arrive in itemStateChanged. Resizing the frame recomputes the zoom, the font size
 * and all component bounds, and the font dialog saves the chosen font and zoom back to the same
 * file the constructor reads.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class SkyGlow
    extends JFrame
    implements
    ComponentListener, //App resize
    ItemListener, //moznost zmeny
    ActionListener  //stlacenie tlacitka
{
  /**
   * Unzoomed size of the whole layout: 800 + 2*25 = 850 wide and 400 + 230 + 2*25 = 680 high;
   * componentResized divides the usable frame size by these to get the zoom.
   */
  int appsizex;   //rozmery cele aplikacie
  int appsizey;
  /**
   * Pixels taken off the frame's width and height, scaled by zoom, before that division in
   * componentResized.
   */
  int appfixedaddx; //fixny roxdiel oproti rozmerom vsetkych komponent
  int appfixedaddy;

  /**
   * Sends all console output to the log file first, so later status lines and stack traces go
   * there instead of the console.
   */
  public static void main( String[] args )
  {
    try {
      // PrintStream(File) throws FileNotFoundException, an IOException, if the file can't be
      // created; the message below then still goes to the original console.
      PrintStream ps = new PrintStream(new File("logfile.txt"));
      System.setOut(ps);
      System.setErr(ps);
    } catch (IOException ex) {
      System.out.println("File logfile.txt cannot be created...");
    }
    okno = new SkyGlow();
    okno.setVisible(true);
    // The resize listener is added only after the frame is visible and sized, so the initial
    // layout in the constructor does not trigger componentResized.
    okno.addComponentListener(okno);
  }

  /**
   * Font size at zoom 1; componentResized multiplies it by the current zoom to get the displayed
   * size.
   */
  double fontrelativesize = 0; //system font size at 1 zoom

  static SkyGlow okno;

  Font myFont;

  JCheckBox chbox1;
  JCheckBox chbox2;
  JCheckBox chbox3;
  JButton button1; //View result
  JButton button2; //start calculation
  JButton button3; //Zobraz tuto polohu
  JButton button4; //Zobraz vybrane mesto
  JButton button5;
  JButton button6;
  JButton button7;
  JButton button8; //up
  JButton button9; //right
  JButton button10; //down
  JButton button11; //left
  JButton button12;
  JLabel label1; //pole zadania
  JLabel label2;
  JLabel label4;//Action:
  JLabel label5;//hint text
  JTextArea text1;
  JTextArea text2;

  JComboBox<String> combobox1; //Zoznam miest
  JRadioButton radiobutton1;
  JRadioButton radiobutton2;
  JRadioButton radiobutton3;
  JRadioButton radiobutton4;
  ButtonGroup buttongroup;

  CityMap viewer; //obrazovka pre mapu
  CitiesArea ctsarea; //oblast so vsetkymi datami
  double zoom;

  /**
   * Unzoomed size of the map viewer; every bound below is one of these base values multiplied by
   * zoom.
   */
  int winsizex = 800;
  int winsizey = 400;
  /**
   * Left margin of the map and height of the control band above it, both in unzoomed pixels.
   */
  int borderx = 25;
  int bordery = 230;

  public SkyGlow()
  {
    super("Skyglow Simulator");


    addWindowListener (new WindowClosingAdapter (true));

    // The data area has to exist before the font file is read, because its path and zoom fields
    // are used and set there.
    ctsarea = new CitiesArea(winsizex, winsizey); //inicializacia dat (mien) vo vsetkych mestach



    appsizex = winsizex + 2 * borderx;
    appfixedaddx = 24; //precumovane
    appsizey = winsizey + bordery + 2 * borderx;
    appfixedaddy = 45; //precumovane

    //zistenie default fontu z txt
    try {
      // The font file has four lines: font name, integer style, integer size, and zoom as a
      // percentage; saveSize writes the same format.
      File f = new File(ctsarea.programpath + "/programs/windows/defaultfont.txt");
            String OS2 = System.getProperty("os.name").toUpperCase();
            // Any OS name containing "NUX" uses the linux copy of the settings file; all others
            // use the windows copy.
            if (OS2.indexOf("NUX") >= 0) {
                f = new File(ctsarea.programpath + "/programs/linux/defaultfont.txt");
            }
      FileReader filereader = new FileReader(f);
      BufferedReader br = new BufferedReader(filereader);
      String fontname = br.readLine().trim();
      int fontstyle = Integer.parseInt(br.readLine().trim());
      int fontsize = Integer.parseInt(br.readLine().trim());
      // The zoom is stored as a percentage, so a line "125" gives zoom 1.25.
      zoom = Integer.parseInt(br.readLine().trim()) / 100.0;
      ctsarea.zoom = zoom;
      br.close();
      myFont = new Font(fontname, fontstyle, fontsize);
      // Size at zoom 1: a size of 15 saved at zoom 1.25 gives 12, so a later zoom of 2.0 shows a
      // 24-point font.
      fontrelativesize = fontsize / zoom; //default
    }
    catch (IOException exx) {
      // Only an IOException, such as a missing file, leads here; the font is then 11-point bold at
      // zoom 1.
      myFont = new Font("default", Font.BOLD, 11);
      zoom = 1.0;
      ctsarea.zoom = zoom;
      fontrelativesize = 11;
      System.out.println("File 'defaultfont.txt' not found, default font used.");

    }


    ctsarea.myFont = myFont;

    // The data area was built with the unzoomed map size, so its size is scaled here once the zoom
    // is known.
    ctsarea.xSize *= zoom;
    ctsarea.ySize *= zoom;

    viewer = new CityMap("Map", ctsarea); //Create wiewer


    // Mode 1 is the city-parameter mode, matching radiobutton2, which is created selected further
    // down.
    viewer.mousemode = 1;

    // The viewer occupies the map rectangle below the control band, scaled by zoom, e.g. at zoom
    // 1.5 it starts at (37, 345) and is 1200 by 600.
    viewer.setBounds((int) (borderx * zoom), (int) (bordery * zoom), (int) (winsizex * zoom),
                     (int) (winsizey * zoom));
    viewer.setBackground(Color.white);
    // Starts with the whole globe: longitude -180 to 180 and latitude -90 to 90.
    viewer.setScale( -180, 180, -90, 90); //tu vstupuju skutocne rozmery okna v stupnoch
    // The origin is the map centre in unzoomed pixels: 25 + 400 = 425 and 230 + 200 = 430.
    viewer.originX = borderx + winsizex / 2;
    viewer.originY = bordery + winsizey / 2;

    getContentPane().add(viewer); //pridane telo v Swingu


    // These model inputs are read before the cities, which readCities then places on the viewer.
    ctsarea.readCefs();
    ctsarea.readSpectra();
    ctsarea.readHorizonts();
    ctsarea.readAsymmetries();
    ctsarea.readAlbedos();
    ctsarea.readClouds();

    ctsarea.readCities(viewer); //načítaj mestá
         ctsarea.findLambdaInterval();

    //nastavenie pociatocnej polohy pozorovatela
    ctsarea.observer.coordx = 0;
    ctsarea.observer.coordy = 0;
    // With at least one city loaded the observer starts at the lower corner of the first city's
    // bounding box; otherwise it stays at 0, 0.
    if ( ctsarea.numberofcities > 0)
        {
        ctsarea.observer.coordx = ctsarea.mesto[0].xmin;
        ctsarea.observer.coordy = ctsarea.mesto[0].ymin;
        }
    ctsarea.observer.clouddataindex = 0;
    ctsarea.observer.asymmetrydataindex = 0;
    ctsarea.observer.albedodataindex = 0;


    //velkost celej applikacie; mierka zoom
    setSize((int) ((winsizex + 2 * borderx +
                  25) * zoom), (int) ((winsizey + bordery + 2 * borderx +
                                15 + 30) * zoom));

    // A null layout means every component keeps exactly the bounds given to it, so
    // resizeApplication has to set each one again whenever zoom changes.
    getContentPane().setLayout(null);

    //VYTVORENIE CHECKBOXOV

    chbox1 = new JCheckBox("<HTML>Show city names</HTML>", null, true);
    // The three check boxes start checked, matching the viewer's show flags being switched on in
    // itemStateChanged.
    chbox1.setBounds((int) (borderx * zoom), (int) (205 * zoom), (int) (130 * zoom), (int) (20 * zoom));
    chbox1.addItemListener(this);
    getContentPane().add(chbox1);

    chbox2 = new JCheckBox("<HTML>Show grid</HTML>", null, true);
    chbox2.setBounds((int) ( (borderx + 140) * zoom), (int) (205 * zoom), (int) (100 * zoom),
                     (int) (20 * zoom));
    chbox2.addItemListener(this);
    getContentPane().add(chbox2);

    chbox3 = new JCheckBox("<HTML>Show scale</HTML>", null, true);
    chbox3.setBounds((int) ( (borderx + 250) * zoom), (int) (205 * zoom), (int) (100 * zoom),
                     (int) (20 * zoom));
    chbox3.addItemListener(this);
    getContentPane().add(chbox3);

    //VYTVORENIE BUTTONOV

    button1 = new JButton("Tlacitko1"); //View result
    // Each button is told apart in actionPerformed only by its action-command string, so a renamed
    // command must also change the matching test there.
    button1.setBounds((int) ( (winsizex - 100) * zoom), (int) (50 * zoom), (int) (120 * zoom),
                      (int) (25 * zoom));
    button1.setText("<HTML>View result</HTML>");
    getContentPane().add(button1);
    button1.addActionListener(this);
    button1.setActionCommand("View");

    button2 = new JButton("Tlacitko2"); //start calculation
    button2.setBounds((int) ( (winsizex - 100) * zoom), (int) (20 * zoom), (int) (120 * zoom),
                      (int) (25 * zoom));
    button2.setText("<HTML>Launch Solver</HTML>");
    getContentPane().add(button2);
    button2.addActionListener(this);
    button2.setActionCommand("Calculate");

    button5 = new JButton("Tlacitko5");
    button5.setBounds((int) ( (winsizex - 98) * zoom), (int) (95 * zoom), (int) (65 * zoom),
                      (int) (25 * zoom));
    button5.setText("Abc");
    getContentPane().add(button5);
    button5.addActionListener(this);
    button5.setActionCommand("Font");

    button6 = new JButton("Tlacitko6");
    button6.setBounds((int) ( (winsizex - 30) * zoom), (int) (95 * zoom), (int) (50 * zoom),
                      (int) (25 * zoom));
    button6.setText("?"); //HELP
    getContentPane().add(button6);
    button6.addActionListener(this);
    button6.setActionCommand("Help");

    button12 = new JButton("Tlacitko12"); //SETTINGS
    button12.setBounds((int) ( (winsizex - 150) * zoom), (int) (95 * zoom), (int) (50 * zoom),
                       (int) (25 * zoom));
    button12.setText("\u00A4");
    getContentPane().add(button12);
    button12.addActionListener(this);
    button12.setActionCommand("Settings");

    button3 = new JButton("Tlacitko3"); //Zobraz tuto polohu
    button3.setBounds((int) ( (winsizex - 150) * zoom), (int) (140 * zoom), (int) (170 * zoom),
                      (int) (25 * zoom));
    button3.setText("<HTML>Show this position</HTML>");
    getContentPane().add(button3);
    button3.addActionListener(this);
    button3.setActionCommand("Position");

    button4 = new JButton("Tlacitko4"); //Show selected city
    button4.setBounds((int) ( (winsizex - 150) * zoom), (int) (170 * zoom), (int) (170 * zoom),
                      (int) (25 * zoom));
    button4.setText("<HTML>Show selected city</HTML>");
    getContentPane().add(button4);
    button4.addActionListener(this);
    button4.setActionCommand("Show city");

    button7 = new JButton("Tlacitko7"); //Load cities
    button7.setBounds((int) (borderx * zoom), (int) (130 * zoom), (int) (220 * zoom),
                      (int) (25 * zoom));
    button7.setText("<HTML>Load cities near the observer</HTML>");
    getContentPane().add(button7);
    button7.addActionListener(this);
    button7.setActionCommand("Load cities");

    button8 = new JButton("Tlacitko8"); //up
    // The four arrow buttons sit on the edges of the map rectangle: above and below its middle,
    // and to the left and right of its vertical centre.
    button8.setBounds((int) ( (borderx + winsizex / 2 - 35) * zoom),
                      (int) ( (bordery - 20) * zoom), (int) (70 * zoom), (int) (20 * zoom));
    button8.setText("<HTML>^</HTML>");
    getContentPane().add(button8);
    button8.addActionListener(this);
    button8.setActionCommand("Up");

    button9 = new JButton("Tlacitko9"); //right
    button9.setBounds((int) ( (borderx + winsizex) * zoom),
                      (int) ( (bordery + winsizey / 2 - 35) * zoom),
                      (int) (20 * zoom), (int) (70 * zoom));
    button9.setText("<HTML>&gt;</HTML>");
    getContentPane().add(button9);
    button9.addActionListener(this);
    button9.setActionCommand("Right");

    button10 = new JButton("Tlacitko10"); //down
    button10.setBounds((int) ( (borderx + winsizex / 2 - 35) * zoom),
                       (int) ( (bordery + winsizey) * zoom), (int) (70 * zoom),
                       (int) (20 * zoom));
    button10.setText("<HTML>v</HTML>");
    getContentPane().add(button10);
    button10.addActionListener(this);
    button10.setActionCommand("Down");

    button11 = new JButton("Tlacitko11"); //left
    button11.setBounds((int) ( (borderx - 20) * zoom),
                       (int) ( (bordery + winsizey / 2 - 35) * zoom), (int) (20 * zoom),
                       (int) (70 * zoom));
    button11.setText("<HTML>&lt;</HTML>");
    getContentPane().add(button11);
    button11.addActionListener(this);
    button11.setActionCommand("Left");

    //Pole zadane

    label1 = new JLabel("<HTML>Latitude (-90;90):</HTML>"); //latitude
    label1.setBounds((int) (390 * zoom), (int) (110 * zoom), (int) (150 * zoom),
                     (int) (25 * zoom));
    getContentPane().add(label1);

    // Both fields start at "0" and are parsed as plain doubles when "Position" is pressed; text1
    // holds latitude and text2 longitude.
    text1 = new JTextArea("0");
    text1.setBounds((int) (540 * zoom), (int) (110 * zoom), (int) (100 * zoom),
                    (int) (25 * zoom));
    getContentPane().add(text1);

    label2 = new JLabel("<HTML>Longitude (-180;180):</HTML>"); //longitude
    label2.setBounds((int) (390 * zoom), (int) (140 * zoom), (int) (150 * zoom),
                     (int) (25 * zoom));
    getContentPane().add(label2);
    text2 = new JTextArea("0");
    text2.setBounds((int) (540 * zoom), (int) (140 * zoom), (int) (100 * zoom),
                    (int) (25 * zoom));

    getContentPane().add(text2);

    //comb1

    combobox1 = new JComboBox<String>(); //Zoznam
    combobox1.setBounds((int) (390 * zoom), (int) (170 * zoom), (int) (250 * zoom),
                        (int) (25 * zoom));
    getContentPane().add(combobox1);

    //radio buttons
    //Action: radiobutton1  zoom
    //2       radiobutton2  change city parameters
    //3       radiobutton3  observer
    //4       radiobutton4  modify geometry

    //label
    label4 = new JLabel("<HTML>Action:</HTML>");
    label4.setBounds((int) (borderx * zoom), (int) (15 * zoom), (int) (150 * zoom),
                     (int) (25 * zoom));
    getContentPane().add(label4);

    //vytvor buttongroup
    buttongroup = new ButtonGroup();

    //1
    radiobutton1 = new JRadioButton("<HTML>Zoom map in/out</HTML>");
    radiobutton1.setBounds((int) (borderx * zoom), (int) (35 * zoom), (int) (215 * zoom),
                           (int) (25 * zoom));
    getContentPane().add(radiobutton1);
    buttongroup.add(radiobutton1);
    radiobutton1.addItemListener(this);

    //2
    radiobutton2 = new JRadioButton("<HTML>Set city parameters</HTML>", null,
                                    true);
    radiobutton2.setBounds((int) (borderx * zoom), (int) (55 * zoom), (int) (215 * zoom),
                           (int) (25 * zoom));
    getContentPane().add(radiobutton2);
    buttongroup.add(radiobutton2);
    radiobutton2.addItemListener(this);

    //3
    radiobutton3 = new JRadioButton("<HTML>Set observer and sky</HTML>");
    radiobutton3.setBounds((int) (borderx * zoom), (int) (75 * zoom), (int) (215 * zoom),
                           (int) (25 * zoom));
    getContentPane().add(radiobutton3);
    buttongroup.add(radiobutton3);
    radiobutton3.addItemListener(this);

    //4
    radiobutton4 = new JRadioButton("<HTML>Enlarge/split a city (1 new vertex)</HTML>");
    radiobutton4.setBounds((int) (borderx * zoom), (int) (95 * zoom), (int) (215 * zoom),
                           (int) (25 * zoom));
    getContentPane().add(radiobutton4);
    buttongroup.add(radiobutton4);
    radiobutton4.addItemListener(this);


//PRIDANIE LABELU NA KONIEC
   label5 = new JLabel();
   // Hint 1 matches radiobutton2, the radio button created selected.
   label5.setText(getHint(1));
   label5.setBounds((int) (240 * zoom), (int) (5 * zoom), (int) (450 * zoom),
                           (int) (100 * zoom));
  label5.setHorizontalAlignment(SwingConstants.LEFT);
  label5.setVerticalAlignment(SwingConstants.TOP);
   getContentPane().add(label5);


   //NASTAVENIE ZOZNAMU VO COMBOBOX

        for (int i = 0; i < ctsarea.numberofcities; i++) {
          // Items are added in city-array order, so a combo index equals an index into the city
          // array, which the "Show city" action relies on.
          combobox1.addItem(ctsarea.mesto[i].fullcityname + " (" +
                            ctsarea.mesto[i].shortcountryname + ")");
        }

        // Fonts are applied before the bounds are set, and the frame size is set last.
        setFont();
    resizeApplication();
    resizeWindow();
  }

  /**
   * Several independent tests on the action command; only one can match, and some branches leave
   * the method early with return.
   */
  public void actionPerformed(ActionEvent e)
  {
    String action = e.getActionCommand();

    if (action.equals("Position"))
    {

      //nacitanie polohy z textfieldov
      double dlzka = Double.parseDouble(text2.getText());
      double sirka = Double.parseDouble(text1.getText());

      // The longitude field becomes the x coordinate and the latitude field the y coordinate.
      ctsarea.observer.coordx = dlzka;
      ctsarea.observer.coordy = sirka;

      viewer.repaint();

    }

    // / POLOHA NASTAVENA
    if (action.equals("Calculate") ) {
        // This branch runs the external solver synchronously: it clears old results, prepares the
        // input, writes and runs a script, waits for it, then copies the plot files.
        System.out.println("Starting task solving");
                //get rid of old data first
        File directory = new File("results/");
        directory.mkdirs(); // a missing results folder is created
        //get all the files from a directory
        File[] fList = directory.listFiles();
        // Only plain files are deleted; subdirectories of the results folder are kept.
        for (File file : fList){
                if (!file.isDirectory()){
                        file.delete();
                }
        }

      //Priprava dat
     if ( !ctsarea.pripravVypocet() ) return;


      //Spustenie vypoctu, reagovanie na signaly

      try {
        // When the data area's preparation returns false nothing is run. The script written here
        // uses Windows batch syntax and lists the solver and the two converters in order.
        BufferedWriter bw = new BufferedWriter(new FileWriter(ctsarea.programpath + "/results/run.cmd"));



        // Adds the program folder to the search path inside the script, so the solver and
        // converters can be started by bare name.
        bw.write("path=%path%;" + ctsarea.programpath + "/programs/windows");
        bw.newLine();
        bw.write("start /WAIT MSNsR_v6.exe -source_type polygon");
        bw.newLine();
        bw.write("start Results2gnuplotTrianglesHammer.jar");
        bw.newLine();
        bw.write("start Results2gnuplotTrianglesPolar.jar");
        bw.newLine();



        bw.close();
        System.out.println("Executable written successfully");

                // run.cmd by default, programs/linux/run.sh on an OS name containing "NUX"
                String command2 = ctsarea.programpath + "/results/run.cmd";
                // On an OS name containing "NUX" a fixed shell script from the linux program
                // folder runs instead of the batch file just written.
                String OS2 = System.getProperty("os.name").toUpperCase();
                if (OS2.indexOf("NUX") >= 0) {
                    command2 = ctsarea.programpath + "/programs/linux/run.sh";
                }
                ProcessBuilder builder = new ProcessBuilder(command2);
                // The working directory is the results folder, so the solver's output files land
                // there.
                builder.directory(new File(ctsarea.programpath + "/results"));
      // deleting gnuplot data files before the script starts the converters that write them
      File f = new File(ctsarea.programpath + "/results/results_polar.dat");
      // These two files are deleted before the process starts so that the "View" action, which
      // waits for results_hammer.dat to appear, can't pick up plot data left from an earlier run.
      f.delete();
      f = new File(ctsarea.programpath + "/results/results_hammer.dat");
      f.delete();
                // Process output is copied line by line to System.out, which main redirected to
                // the log file.
                Process p = builder.start();
                InputStream shellIn = p.getInputStream();
                InputStreamReader isr = new InputStreamReader(shellIn);
                BufferedReader dis = new BufferedReader(isr);

                String line;

                while ((line = dis.readLine()) != null) {
                    System.out.println(line);
                }
                // The GUI waits here until the script exits, so the dialog below appears only
                // after the solver is done.
                p.waitFor();




     // Shown after the solver ends; the plot files are copied only after this dialog is closed.
     JOptionPane.showMessageDialog(new JFrame(),
      "<HTML>Solver finished. <BR>For more details on computational process view 'results/MSNsR_v6.log'.<BR>For more details on results view 'results/MSNsR_v6.dat'." +
      "</HTML>",
      "Result", JOptionPane.INFORMATION_MESSAGE);
        System.out.println("Solver finished");

        System.out.println("Task solving finished");

        // Plot files from programs/windows by default, programs/linux on an OS name containing "NUX"
        String plots = ctsarea.programpath + "/programs/windows/";
        String OS = System.getProperty("os.name").toUpperCase();
        if (OS.indexOf("NUX") >= 0) {
            plots = ctsarea.programpath + "/programs/linux/";
        }
            // REPLACE_EXISTING lets each run overwrite plot scripts copied by an earlier run; a
            // missing source file throws and ends in the error dialog below.
            Files.copy(new File(plots + "sky_hammer.plt").toPath(),
            new File(ctsarea.programpath + "/results/sky_hammer.plt").toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.copy(new File(plots + "sky_polar.plt").toPath(),
            new File(ctsarea.programpath + "/results/sky_polar.plt").toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.copy(new File(plots + "plot_hammer.cmd").toPath(),
            new File(ctsarea.programpath + "/results/plot_hammer.cmd").toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.copy(new File(plots + "plot_polar.cmd").toPath(),
                    new File(ctsarea.programpath + "/results/plot_polar.cmd").toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("GNUplot PLT-files and executables copied successfully");

        //navrat na modifikovanie miest
        viewer.mousemode = 1;
        // Returns the UI to city-parameter mode after a run; selecting radiobutton2 also fires
        // itemStateChanged if it was not already selected.
        redrawHint();
        radiobutton2.setSelected(true);  //SetCity

      }
      catch (Exception f) {
        f.printStackTrace();
        JOptionPane.showMessageDialog(new JFrame(), "Problem: " + f, "Task cannot be calculated", JOptionPane.ERROR_MESSAGE);
      }
    } // / KONIEC CALCULATE

    // Results are shown only when the solver's data file exists and the converter has written the
    // hammer plot data.
    if (action.equals("View"))
    { //button viewing results
        System.out.println("Starting viewer");

      try {
          // The solver's main output file; its absence means no run has finished in this results
          // folder.
          File fx = new File(ctsarea.programpath + "/results/MSNsR_v6.dat");
          if (!fx.exists()) {
              JOptionPane.showMessageDialog(new JFrame(),
                    "No results calculated yet.",
                    "Result", JOptionPane.ERROR_MESSAGE);
                    System.out.println("No results calculated yet.");
              return;
          }
          else {
              // Waits up to five seconds for the converters to write results_hammer.dat, and only
              // then goes on to start the plots.
              File f = new File(ctsarea.programpath + "/results/results_hammer.dat");
              for (int wait = 0; wait < 50 && !f.exists(); wait++) Thread.sleep(100);
              if (!f.exists()) {
                  JOptionPane.showMessageDialog(new JFrame(),
                        "Plot data 'results/results_hammer.dat' not written yet. Try again later.",
                        "Result", JOptionPane.ERROR_MESSAGE);
                  System.out.println("Plot data not written yet.");
                  return;
              }
          }

        // Opening and closing the reader makes an unreadable results file throw here, before any
        // plot is started.
        FileReader filereader = new FileReader(fx);
        filereader.close();

        // Both plot scripts are started without waiting, so the two plot windows can be open at
        // the same time.
        ProcessBuilder pb2 = new ProcessBuilder(ctsarea.programpath + "/results/plot_polar.cmd");

                pb2.directory(new File(ctsarea.programpath + "/results"));
                pb2.start();

                ProcessBuilder pb = new ProcessBuilder(ctsarea.programpath + "/results/plot_hammer.cmd");

                pb.directory(new File(ctsarea.programpath + "/results"));
                pb.start();
          System.out.println("Result shown");

      } catch (Exception f) {
        f.printStackTrace();
      }
    }


      if (action.equals("Font")) {
        // The dialog gets the current zoom as a whole percentage, e.g. 1.25 becomes 125.
        FontChooser fontdialog = new FontChooser(this, myFont, (int)(zoom * 100));
        fontdialog.setLocationRelativeTo(this);
        // Display the dialog
        fontdialog.setVisible(true);
        Font font = fontdialog.getSelectedFont();

        // The font and zoom are changed only when the dialog's result is OK; any other result
        // leaves them as they were.
        if (fontdialog.result == JOptionPane.OK_OPTION) {
          // If OK was selected, update the font
          myFont = font;
          ctsarea.myFont = myFont;
          // The new zoom comes back as a percentage; fontrelativesize is recomputed so later
          // window resizes keep the chosen size relative to that zoom.
          zoom = fontdialog.getZoom() / 100.0;
          fontrelativesize = myFont.getSize() / zoom;

          ctsarea.zoom = zoom;
          setFont();
          System.out.println("New font selected: "+myFont);
          resizeApplication();
          resizeWindow();
          // Writes the new font and zoom to the settings file so the next start uses them.
          saveSize();
        }
        fontdialog.dispose();
      }
      if (action.equals("Settings")) {
        SettingsDialog set = new SettingsDialog(ctsarea, true);
        set.setLocationRelativeTo(this);
        set.setVisible(true);

        // Supersampling and sample count are copied into the data area only on OK.
        if (set.result == JOptionPane.OK_OPTION) {
            ctsarea.supersampling=set.getSupersampling();
            ctsarea.samples=set.getSamples();

        }
        set.dispose();
      }

      if (action.equals("Help")) {

        JOptionPane.showMessageDialog(new JFrame(),
                                      "<HTML>SkyGlow ver 6.0 models radiance/luminance of the night sky illuminated by artificial ground-based light sources. <BR>City patterns, and atmospheric and environmental parameters can be varied freely.<BR>Authors:<BR>Alex Smith (alex.smith@lab.example) - computational core<BR>Jane Doe and John Doe - GUI</HTML>",
                                      "About the program",
                                      JOptionPane.INFORMATION_MESSAGE);
      }

      //ZOBRAZ ZVOLENE MESTO
      if (action.equals("Show city"))
    {
    int i=combobox1.getSelectedIndex();
    if (i<0) return; // no city in the list
    // Twice the sum of the city's bounding-box height and width, used as the half-width of the
    // view: a box 2° wide and 1° high gives smin = 6.
    double smin=2*( (ctsarea.mesto[i].ymax-ctsarea.mesto[i].ymin+ctsarea.mesto[i].xmax-ctsarea.mesto[i].xmin  )  );

    // Centre of the city's bounding box, e.g. x 10..12 and y 48..49 give (11, 48.5).
    double centerx= (ctsarea.mesto[i].xmin+ctsarea.mesto[i].xmax)/2;
    double centery= (ctsarea.mesto[i].ymin+ctsarea.mesto[i].ymax)/2 ;

   // The longitude half-width is divided by cos(latitude) to make up for meridians converging: at
   // 48.5° that is 6 / 0.6626 ≈ 9.06, so the view is about 1.94..20.06 by 45.5..51.5.
   viewer.setScale(centerx-(smin/Math.cos(centery/180*Math.PI)), centerx+(smin/Math.cos(centery/180*Math.PI)), centery-(0.5*smin), centery+(0.5*smin));

    // Leaving global view enables the four arrow buttons, which do nothing while globalview is
    // true.
    viewer.globalview=false;
        viewer.repaint();
    }

    //Load cities
    if (action.equals("Load cities"))
    {

      // The first dialog only asks for the search radius; cancelling it leaves the current cities
      // untouched.
      LoadCitiesDialog ls = new LoadCitiesDialog(ctsarea, true);
      ls.setLocationRelativeTo(this);

      ls.setVisible(true);
        System.out.println(ls.result);

      if (ls.result != JOptionPane.OK_OPTION) {
        ls.setVisible(false);
        ls.dispose();
        return;
      }

            // The radius, in km around the observer, is stored before the search so findNearCities
            // can use it.
            ctsarea.maxdistance = ls.getDistance();
            System.out.println("New radius (in km) near the observer chosen: "+ctsarea.maxdistance);

            ls.setVisible(false);
            ls.dispose();
            // A second dialog, created with false, is reused as a progress display while the
            // cities are replaced.
            ls = new LoadCitiesDialog(ctsarea, false);
            ls.setLocationRelativeTo(this);
            ls.setVisible(true);
            // The GUI thread is busy with the loading below, so normal repaint requests would not
            // run until it ends; painting through getGraphics draws the progress text right away.
            ls.getContentPane().paintAll(ls.getContentPane().getGraphics());

            ls.label1.setText("<HTML>Removing current set of cities...</HTML>");
            ls.getContentPane().paint(ls.label1.getGraphics());
            // The old cities are removed before the search, so the list and the map hold only the
            // newly found ones.
            ctsarea.deleteCities();

            ctsarea.findNearCities(new File(ctsarea.programpath + "/cities/"), ls);
            ls.label1.setText("<HTML>Loading new set of cities...</HTML>");
            ls.getContentPane().paint(ls.label1.getGraphics());
            ctsarea.readCities(viewer);

            // The combo box is rebuilt in array order, keeping combo index and city index equal
            // after the reload.
            combobox1.removeAllItems();
            //NASTAVENIE ZOZNAMU VO COMBOBOX

        for (int i = 0; i < ctsarea.numberofcities; i++) {
          combobox1.addItem(ctsarea.mesto[i].fullcityname + " (" +
                            ctsarea.mesto[i].shortcountryname + ")");
        }

        ls.setVisible(false);
        ls.dispose();

        viewer.repaint();

    }

    if (action.equals("Up"))
    {
    if (!viewer.globalview)
    {
      double movex = 0; //po longitude
       // Up and Down shift the view by a tenth of its latitude span, e.g. a 20° high view moves
       // 2°.
       double movey = Math.abs(viewer.maxY-viewer.minY)/10; //po latitude

       // The view's bounds are shifted and passed back through setScale, leaving its span
       // unchanged.
       double i=viewer.minX+movex;
       double j=viewer.maxX+movex;
       double k=viewer.maxY+movey;
       double l=viewer.minY+movey;

      viewer.setScale(i, j, k, l);
      viewer.repaint();
      }
    }

    if (action.equals("Down"))
    {
      if (!viewer.globalview)
      {
      double movex = 0; //po longitude
      double movey = -Math.abs(viewer.maxY-viewer.minY)/10; //po latitude


       double i=viewer.minX+movex;
       double j=viewer.maxX+movex;
       double k=viewer.maxY+movey;
       double l=viewer.minY+movey;

      viewer.setScale(i, j, k, l);
      viewer.repaint();
      }
    }


    if (action.equals("Right"))
    {
    if (!viewer.globalview)
    {
      // Left and Right shift by a twentieth of the longitude span, e.g. a 40° wide view moves 2°.
      double movex = Math.abs(viewer.maxX-viewer.minX)/20; //po longitude
      double movey = 0;

       double i=viewer.minX+movex;
       double j=viewer.maxX+movex;
       double k=viewer.maxY+movey;
       double l=viewer.minY+movey;

      viewer.setScale(i, j, k, l);
      viewer.repaint();
    }
    }

    if (action.equals("Left"))
        {
        if (!viewer.globalview)
        {
        double movex = -Math.abs(viewer.maxX-viewer.minX)/20; //po longitude
        double movey = 0;


         double i=viewer.minX+movex;
         double j=viewer.maxX+movex;
         double k=viewer.maxY+movey;
         double l=viewer.minY+movey;

        viewer.setScale(i, j, k, l);
        viewer.repaint();


      }
    }

  }

/**
 * Writes the four-line settings file in the format the constructor reads, using the same OS test
 * to choose the folder.
 */
public void saveSize() {
    try {
        File f = new File(ctsarea.programpath + "/programs/windows/defaultfont.txt");
        String OS = System.getProperty("os.name").toUpperCase();
                if (OS.indexOf("NUX") >= 0) {
                    f = new File(ctsarea.programpath + "/programs/linux/defaultfont.txt");
                }
        FileWriter fw = new FileWriter(f);
        BufferedWriter bw = new BufferedWriter(fw);
        bw.write(myFont.getName());
        bw.newLine();
        bw.write( (myFont.getStyle()) + "");
        bw.newLine();
        bw.write( (myFont.getSize()) + "");
        bw.newLine();
        // The zoom is stored as a truncated whole percentage, so 1.257 is saved as 125 and read
        // back as 1.25.
        bw.write( (int) (100 * zoom) + "");
        bw.newLine();
        bw.close();

    }
    catch (IOException exx) {
        System.out.println("File 'defaultfont.txt' can not be created. New default font can not be stored.");

        return;
    }

}

  /**
   * Applies the current font to the controls; it must be called again whenever myFont is replaced.
   */
  public void setFont() {

    chbox1.setFont(myFont);
    chbox2.setFont(myFont);
    chbox3.setFont(myFont);
    button1.setFont(myFont);
    button2.setFont(myFont);
    button3.setFont(myFont);
    button5.setFont(myFont);
    button6.setFont(myFont);
    button4.setFont(myFont);
    button7.setFont(myFont);
    button8.setFont(myFont);
    button9.setFont(myFont);
    button10.setFont(myFont);
    button11.setFont(myFont);
    label1.setFont(myFont);
    text1.setFont(myFont);
    label2.setFont(myFont);
    text2.setFont(myFont);
    combobox1.setFont(myFont);
    label4.setFont(myFont);
    radiobutton1.setFont(myFont);
    radiobutton2.setFont(myFont);
    radiobutton3.setFont(myFont);
    radiobutton4.setFont(myFont);
    label5.setFont(myFont);

  }

  /**
   * Frame size is the unzoomed layout plus 25 by 45 pixels, times zoom: 875 by 725 at zoom 1 and
   * 1750 by 1450 at zoom 2.
   */
  public void resizeWindow() {
    setSize((int) ((winsizex + 2 * borderx +
                        25) * zoom), (int) ((winsizey + bordery + 2 * borderx +
                                15 + 30) * zoom));
  }

  /**
   * Recomputes every bound from the same base values as the constructor. Changing a position means
   * changing it both here and there, or the control jumps on the first resize.
   */
  public void resizeApplication()
  {
//nastavi rozmery vsetkych komponent

    ctsarea.xSize = (int) (winsizex * zoom);
    ctsarea.ySize = (int) (winsizey * zoom);

    viewer.sizeX = ctsarea.xSize;
    viewer.sizeY = ctsarea.ySize;

    viewer.setBounds((int) (borderx * zoom), (int) (bordery * zoom), (int) (winsizex * zoom),
                     (int) (winsizey * zoom));

    // Message dialogs opened after this use the current font.
    UIManager.put("OptionPane.messageFont", myFont);
    UIManager.put("OptionPane.buttonFont", myFont);

//ZMENA CHECKBOXOV
    chbox1.setBounds((int) (borderx * zoom), (int) (205 * zoom), (int) (130 * zoom),
                     (int) (20 * zoom));
    chbox2.setBounds((int) ( (borderx + 140) * zoom), (int) (205 * zoom),
                     (int) (100 * zoom), (int) (20 * zoom));
    chbox3.setBounds((int) ( (borderx + 250) * zoom), (int) (205 * zoom),
                     (int) (100 * zoom), (int) (20 * zoom));


//ZMENA BUTTONOV
    button1.setBounds((int) ( (winsizex - 100) * zoom), (int) (50 * zoom),
                      (int) (120 * zoom), (int) (25 * zoom));
    button2.setBounds((int) ( (winsizex - 100) * zoom), (int) (20 * zoom),
                      (int) (120 * zoom), (int) (25 * zoom));
    button5.setBounds((int) ( (winsizex - 98) * zoom), (int) (95 * zoom),
                      (int) (65 * zoom), (int) (25 * zoom));
    button6.setBounds((int) ( (winsizex - 30) * zoom), (int) (95 * zoom),
                      (int) (50 * zoom), (int) (25 * zoom));
    button3.setBounds((int) ( (winsizex - 150) * zoom), (int) (140 * zoom),
                      (int) (170 * zoom), (int) (25 * zoom));
    button4.setBounds((int) ( (winsizex - 150) * zoom), (int) (170 * zoom),
                      (int) (170 * zoom), (int) (25 * zoom));
    button7.setBounds((int) (borderx * zoom), (int) (130 * zoom), (int) (220 * zoom),
                      (int) (25 * zoom));

    button8.setBounds((int) ( (borderx + winsizex / 2 - 35) * zoom),
                      (int) ( (bordery - 20) * zoom), (int) (70 * zoom), (int) (20 * zoom));
    button9.setBounds((int) ( (borderx + winsizex) * zoom),
                      (int) ( (bordery + winsizey / 2 - 35) * zoom),
                      (int) (20 * zoom), (int) (70 * zoom));
    button10.setBounds((int) ( (borderx + winsizex / 2 - 35) * zoom),
                       (int) ( (bordery + winsizey) * zoom), (int) (70 * zoom),
                       (int) (20 * zoom));
    button11.setBounds((int) ( (borderx - 20) * zoom),
                       (int) ( (bordery + winsizey / 2 - 35) * zoom), (int) (20 * zoom),
                       (int) (70 * zoom));

    button12.setBounds((int) ( (winsizex - 150) * zoom), (int) (95 * zoom),
                      (int) (50 * zoom), (int) (25 * zoom));

//POHYB POLOZIEK pole zadana

     label1.setBounds((int) (390 * zoom), (int) (110 * zoom), (int) (150 * zoom),
                     (int) (25 * zoom));
     text1.setBounds((int) (540 * zoom), (int) (110 * zoom), (int) (100 * zoom),
                     (int) (25 * zoom));

     label2.setBounds((int) (390 * zoom), (int) (140 * zoom), (int) (150 * zoom),
                      (int) (25 * zoom));
     text2.setBounds((int) (540 * zoom), (int) (140 * zoom), (int) (100 * zoom),
                     (int) (25 * zoom));
     combobox1.setBounds((int) (390 * zoom), (int) (170 * zoom), (int) (250 * zoom),
                         (int) (25 * zoom));

     label4.setBounds((int) (borderx * zoom), (int) (15 * zoom), (int) (150 * zoom),
                      (int) (25 * zoom));
     radiobutton1.setBounds((int) (borderx * zoom), (int) (35 * zoom), (int) (215 * zoom),
                            (int) (25 * zoom));
      radiobutton2.setBounds((int) (borderx * zoom), (int) (55 * zoom), (int) (215 * zoom),
                           (int) (25 * zoom));
    radiobutton3.setBounds((int) (borderx * zoom), (int) (75 * zoom), (int) (215 * zoom),
                            (int) (25 * zoom));
     radiobutton4.setBounds((int) (borderx * zoom), (int) (95 * zoom), (int) (215 * zoom),
                            (int) (25 * zoom));

                            label5.setBounds((int) (240 * zoom), (int) (5 * zoom), (int) (450 * zoom),
                                           (int) (100 * zoom));


//NASTAVENIE VELKOSTI VSETKYCH ICONOV

    Tools tool = new Tools();
    tool.scaleCheckBoxIcon(chbox1);
    tool.scaleCheckBoxIcon(chbox2);
    tool.scaleCheckBoxIcon(chbox3);
    tool.scaleRadioButtonIcon(radiobutton1);
    tool.scaleRadioButtonIcon(radiobutton2);
    tool.scaleRadioButtonIcon(radiobutton3);
    tool.scaleRadioButtonIcon(radiobutton4);

    //navrat na modifikovanie miest
    viewer.mousemode = 1;    //SetCity
    // Every relayout also switches back to city-parameter mode and its radio button.
    radiobutton2.setSelected(true); //SetCity

  }


  /**
   * Check boxes switch viewer flags on both select and deselect. Radio buttons act only on select,
   * setting the hint text and the viewer's mouse mode 0 to 3 in their order.
   */
  public void itemStateChanged(ItemEvent e)
  {
  int df= e.getStateChange();

    // A radio button in a group also sends DESELECTED for the one it replaces; those events are
    // ignored because only the SELECTED branch handles radio buttons.
    if (df== ItemEvent.SELECTED) {
     if (e.getItem() == chbox1) {
        viewer.showcitynames = true;
        viewer.repaint();
      }
      if (e.getItem() == chbox2) {
        viewer.showgrid = true;
        viewer.repaint();
      }
      if (e.getItem() == chbox3) {
        viewer.showscale = true;
        viewer.repaint();
      }

        // Modes 0 and 2 also relabel button3, since the same button shows a position in zoom mode
        // and sets the observer in observer mode.
        if (e.getItem() == radiobutton1) {
        label5.setText(getHint(0));
        button3.setText("Show this position");
        viewer.mousemode = 0;
      }
       if (e.getItem() == radiobutton2) {
         label5.setText(getHint(1));
        viewer.mousemode = 1;
        }
      if (e.getItem() == radiobutton3) {
        label5.setText(getHint(2));
        button3.setText("Set observer's position");
        viewer.mousemode = 2;
      }
      if (e.getItem() == radiobutton4) {
        label5.setText(getHint(3));
        viewer.mousemode = 3;
      }


    }

    // Only the three check boxes react to deselection, by clearing the matching viewer flag and
    // repainting.
    if (df == ItemEvent.DESELECTED) {
      if (e.getItem() == chbox1) {
        viewer.showcitynames = false;
        viewer.repaint();
      }
      if (e.getItem() == chbox2) {
        viewer.showgrid = false;
        viewer.repaint();
      }
      if (e.getItem() == chbox3) {
        viewer.showscale = false;
        viewer.repaint();
      }

    }
  }

    /**
     * Builds italic HTML hint text for a mouse mode 0 to 3; any other value gives an empty italic
     * block.
     */
    String getHint(int state) {
    String hint;
      hint = "<HTML><I>";
      switch (state) {
          case (0): {
              hint += "<BR>Hint:";
              hint += "<BR>- Use mouse wheel or click left mouse button to zoom in";
              hint += "<BR>- Use mouse wheel or click right mouse button to zoom out";
              hint += "<BR>- Use 'Show this position' or 'Show selected city' tool to change the view";
              break;
          }

          case (1): {
              hint += "<BR>Hint:";
              hint += "<BR>- Use left mouse button for the city to activate \u201einclude or exclude filters\u201c in the calculation model. The cities included into numerical scheme are drawn in orange.";
              hint += "<BR>- Click the city by right mouse button to set the city emission function";
              break;
          }

          case (2): {
              hint += "<BR>Hint:";
              hint += "<BR>- Click left mouse button to choose the observer's position";
              hint += "<BR>- Use 'Set observer's position' button to set the observer's position according to the latitude and longitude values";
              hint += "<BR>- Click right mouse button to set the locality-specific parameters";
              break;
          }
          case (3): {

              hint += "Hint:";
              hint += "<BR>1. Click city by left mouse button to select it for change";
              hint += "<BR>2. Click any vertex of the city (start of the line)";
              hint += "<BR>3. Click a new vertex outside (enlarging) or inside (splitting) the city";
              hint += "<BR>4. Click any vertex of the city (end of the line)";
              hint += "<BR>5. Double-click left button to confirm changes or right button to cancel them";
              break;
          }
      }
      // The closing HTML tag is added here, once for every case.
      return hint+"</HTML>";
  }

    /**
     * Refreshes the hint from whichever of the first three radio buttons is selected; with none of
     * them selected the text stays as it is.
     */
    void redrawHint() {
        if (radiobutton1.isSelected()) label5.setText(getHint(0));
        if (radiobutton2.isSelected()) label5.setText(getHint(1));
        if (radiobutton3.isSelected()) label5.setText(getHint(2));
    }

    /**
     * Derives a new zoom from the frame's current size so the whole layout scales with the window,
     * keeping its proportions.
     */
    public void componentResized(ComponentEvent event) {
        //komponenta zmenila velkost

        okno.removeComponentListener(okno);


        // The fixed frame overhead, scaled by the old zoom, is taken off before the fit: a 1724 by
        // 1405 frame at zoom 1 leaves 1700 by 1360.
        int rx=okno.getWidth()-(int)(zoom*appfixedaddx);
        int ry=okno.getHeight()-(int)(zoom*appfixedaddy);

        double rw,rh;

        // Ratios against the unzoomed layout size: 1700 / 850 = 2.0 and 1360 / 680 = 2.0.
        rw=(double)rx/appsizex;
        rh=(double)ry/appsizey;



        // The smaller ratio wins so the layout fits both ways; with rw 1.5 and rh 1.2 the zoom is
        // 1.2.
        zoom=rw;
        if (zoom>rh)  zoom=rh;
        ctsarea.zoom=zoom;

        // Same font name and style, with the size scaled from its zoom-1 value and rounded, e.g.
        // 11 at zoom 1.2 gives 13.
        myFont=new Font(myFont.getName(),myFont.getStyle(),(int)Math.round(zoom*fontrelativesize));

        ctsarea.myFont=myFont;


        //zmenil sa font systemu !
        UIManager.put("OptionPane.messageFont", myFont);
        UIManager.put("OptionPane.buttonFont", myFont);

        resizeApplication();  //rozmery komponent
        viewer.resize(); //premerovanie zvysu viewera
        viewer.repaint(); //nakresli ho
        setFont();
        // The listener was detached at the top and is attached again only now, so resize events
        // raised while the layout is rebuilt do not re-enter this handler.
        okno.addComponentListener(okno);
    }

    public void componentMoved(ComponentEvent event) {
    }

    public void componentShown(ComponentEvent event) {
    }

    public void componentHidden(ComponentEvent event) {
    }

}
